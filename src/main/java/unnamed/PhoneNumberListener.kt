/*
 * One-method callback; implementers get the entered phone number as a String.
 */
package unnamed

interface PhoneNumberListener {
    fun onPhoneNumberEntered(phoneNumber: String)
}
