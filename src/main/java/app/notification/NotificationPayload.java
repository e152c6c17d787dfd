package app.notification;

/**
 * A notification handed to a {@link app.notify.NotificationDisplayer}.
 */
public class NotificationPayload {
}
