// Stand-in for the hidden-camera library (com.androidhiddencamera.HiddenCameraActivity): an activity that
// "takes" a silent picture. No real camera is opened: takePicture() writes a small plain image (its size,
// format and orientation follow the config) to a new file in the cache folder and hands it to
// onImageCaptured on the main thread.
package camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseCameraActivity extends AppCompatActivity {

    // the library's codes
    private static final int ERROR_NO_PERMISSION = 3136;
    private static final int ERROR_IMAGE_WRITE_FAILED = 9854;
    private static final int RESOLUTION_HIGH = 2006;
    private static final int RESOLUTION_LOW = 7821;
    private static final int FORMAT_PNG = 545;
    private static final int FACING_FRONT = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraConfigBuilder cameraConfig;

    public void startCamera(CameraConfigBuilder config) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            cameraConfig = null;
            onCameraError(ERROR_NO_PERMISSION);
            return;
        }
        cameraConfig = config;
    }

    public void takePicture() {
        CameraConfigBuilder config = cameraConfig;
        if (config == null) {
            return;
        }
        int width = config.resolution == RESOLUTION_HIGH ? 128 : config.resolution == RESOLUTION_LOW ? 32 : 64;
        int height = width * 3 / 4;
        if (config.imageRotation == 90 || config.imageRotation == 270) {
            int swap = width;
            width = height;
            height = swap;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(config.cameraFacing == FACING_FRONT ? Color.rgb(90, 120, 160) : Color.rgb(120, 160, 90));
        boolean png = config.imageFormat == FORMAT_PNG;
        Context context = config.context != null ? config.context : this;
        File imageFile = null;
        try {
            imageFile = File.createTempFile("IMG_", png ? ".png" : ".jpeg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                    imageFile = null;
                }
            }
        } catch (IOException e) {
            imageFile = null;
        }
        bitmap.recycle();
        File captured = imageFile;
        if (captured != null) {
            mainHandler.post(() -> onImageCaptured(captured));
        } else {
            mainHandler.post(() -> onCameraError(ERROR_IMAGE_WRITE_FAILED));
        }
    }

    public void stopCamera() {
        cameraConfig = null;
    }

    public abstract void onImageCaptured(File imageFile);

    public abstract void onCameraError(int errorCode);
}
