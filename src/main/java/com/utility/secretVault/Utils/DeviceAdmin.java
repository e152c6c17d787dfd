// The device-admin receiver the manifest declares; the screens name it to ask whether admin is active.
package com.utility.secretVault.Utils;

import app.util.DeviceAdminBase;

/**
 * Declares no members; everything it does comes from DeviceAdminBase.
 */
public class DeviceAdmin extends DeviceAdminBase {
}
