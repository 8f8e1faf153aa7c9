/*
 * One-method callback; implementers get the payment method as a String.
 */
package unnamed

interface MembershipListener {
    fun onMembershipFeePaid(paymentMethod: String)
}
