/*
 * Abstract, empty DeviceAdminReceiver base that subclasses extend for device admin callbacks.
 */
package app.util;

import android.app.admin.DeviceAdminReceiver;

public abstract class  DeviceAdminBase extends DeviceAdminReceiver {
}
