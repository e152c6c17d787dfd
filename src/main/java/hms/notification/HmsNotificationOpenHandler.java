/*
 * Handles a notification-open Intent for an Activity, taking a Kotlin Continuation and returning
 * Object.
 */
package hms.notification;

import android.app.Activity;
import android.content.Intent;

import kotlin.coroutines.Continuation;

public interface HmsNotificationOpenHandler {
    Object handleHMSNotificationOpenIntent(Activity activity, Intent intent, Continuation continuation);
}
