// Stand-in for the hidden-camera library (com.androidhiddencamera.CameraConfig): the settings of the
// hidden camera; each setter returns the builder, and build() returns it too.
package camera;

import android.content.Context;

public class CameraConfigBuilder {

    Context context;
    int cameraFacing;
    int resolution;
    int imageFormat;
    int imageRotation;

    public CameraConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public CameraConfigBuilder setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        return this;
    }

    public CameraConfigBuilder setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    public CameraConfigBuilder setImageFormat(int imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public CameraConfigBuilder setImageRotation(int imageRotation) {
        this.imageRotation = imageRotation;
        return this;
    }

    public CameraConfigBuilder build() {
        return this;
    }
}
