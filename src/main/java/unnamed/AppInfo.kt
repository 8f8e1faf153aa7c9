/*
 * Holds the app name that AuthHelper.token encodes with the time.
 */
package unnamed

object AppInfo {
    const val appName = "backgroundchanger"
}
