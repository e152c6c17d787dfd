// Stand-in for the hidden-camera library (com.androidhiddencamera.HiddenCameraActivity): an activity that
// "takes" a silent picture. No real camera is opened: takePicture() writes a small plain JPEG to a new
// file in the cache folder and hands it to onImageCaptured on the main thread.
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
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 120, 160));
        Context context = config.context != null ? config.context : this;
        File imageFile = null;
        try {
            imageFile = File.createTempFile("IMG_", ".jpeg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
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
