/*
 * Holds "isIPBlocked", the key AppStartTest reads back through TinyDB.
 */
package unnamed

object PrefKeys {
    const val ipBlockedKey = "isIPBlocked"
}
