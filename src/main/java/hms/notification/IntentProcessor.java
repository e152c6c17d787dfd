/*
 * Processes an Intent with a Context, taking a Kotlin Continuation and returning Object.
 */
package hms.notification;

import android.content.Context;
import android.content.Intent;

import kotlin.coroutines.Continuation;

public interface IntentProcessor {
    Object processFromContext(Context context, Intent intent, Continuation continuation);
}
