package unnamed

import android.content.Context

// The app's key-value store on the default shared preferences.
class TinyDB(context: Context) {
    private val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String = preferences.getString(key, "") ?: ""
}
