package unnamed

import org.json.JSONObject

// The JSON reply of the strip service: a base64 mask under result, or a result image's url under data.
class ResponseBody(private val json: JSONObject) {
    val data: Data get() = Data(json.getJSONObject("data").getString("url"))

    fun result(): Result = Result(json.getJSONObject("result").getString("base64Image"))

    class Data(val url: String)

    class Result(private val base64Image: String) {
        fun base64Image(): String = base64Image
    }

    override fun toString(): String = json.toString()
}
