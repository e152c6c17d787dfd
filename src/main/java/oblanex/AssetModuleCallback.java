/*
 * Declares thirteen callbacks whose arguments are the values a Binder transaction carries: an int
 * status with a Bundle, a list of Bundles, or one or two Bundles. Extending IInterface lets an
 * implementation hand back its Binder through asBinder.
 */
package oblanex;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * The callbacks that {@link AssetModuleCallbackStub} forwards its transactions to.
 */
public interface AssetModuleCallback extends IInterface {
    void onStatusUpdate(int status, Bundle bundle);

    void onProgress(int status, Bundle bundle);

    void onComplete(int status, Bundle bundle);

    void onCancelled(List<Bundle> bundles);

    void onRequestDownload(Bundle first, Bundle second);

    void onNotify(Bundle bundle);

    void onSessionUpdate(Bundle first, Bundle second);

    void onRemoveComplete(Bundle first, Bundle second);

    void onChunk(Bundle first, Bundle second);

    void onCancelDownload(Bundle first, Bundle second);

    void onStart(Bundle first, Bundle second);

    void onFinish(Bundle first, Bundle second);

    void onDone(Bundle bundle);
}
