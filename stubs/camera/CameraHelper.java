// Stand-in for the hidden-camera library (HiddenCameraUtils): opens the app's page in the system
// Settings, where the user can grant the missing permission.
package camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class CameraHelper {

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
