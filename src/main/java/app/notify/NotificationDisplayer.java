/*
 * Shows a notification built from a payload as a suspending call that takes a Continuation.
 */
package app.notify;

import app.notification.NotificationPayload;

public interface NotificationDisplayer {

   Object displayNotification(NotificationPayload payload, kotlin.coroutines.Continuation continuation);
}
