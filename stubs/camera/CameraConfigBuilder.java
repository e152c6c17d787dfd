// Stand-in for the hidden-camera library (com.androidhiddencamera.CameraConfig): the settings of the
// hidden camera; each setter returns the builder, and build() returns it too. This stand-in only needs
// the context: its picture is the same whatever the other settings say.
package camera;

import android.content.Context;

public class CameraConfigBuilder {

    Context context;

    public CameraConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public CameraConfigBuilder setCameraFacing(int cameraFacing) {
        return this;
    }

    public CameraConfigBuilder setResolution(int resolution) {
        return this;
    }

    public CameraConfigBuilder setImageFormat(int imageFormat) {
        return this;
    }

    public CameraConfigBuilder setImageRotation(int imageRotation) {
        return this;
    }

    public CameraConfigBuilder build() {
        return this;
    }
}
