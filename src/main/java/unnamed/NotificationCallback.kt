/*
 * One-method callback; implementers get the notification type as a String.
 */
package unnamed

interface NotificationCallback {
    fun onNotificationConfirmed(notificationType: String)
}
