/*
 * One-method callback; implementers get the entered address as a String.
 */
package unnamed

interface EmailListener {
    fun onEmailEntered(emailAddress: String)
}
