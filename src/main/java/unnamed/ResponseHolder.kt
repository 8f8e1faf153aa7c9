/*
 * Mutable box for one Response, null until something sets it.
 */
package unnamed

class ResponseHolder {
    var response: Response? = null
}
