/*
 * Receives incoming Binder transactions for an asset-module callback interface and turns each one
 * into a call on the matching AssetModuleCallback method. dispatchTransaction reads the arguments
 * for the given code from the Parcel in the order they were written, runs
 * ParcelUtils.enforceNoDataAvail, and then calls the abstract callback that a subclass supplies.
 */
package oblanex;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

public abstract class AssetModuleCallbackStub extends BinderStub implements AssetModuleCallback {
    public AssetModuleCallbackStub() {
        // The descriptor string handed to BinderStub identifies the interface this stub answers
        // for.
        super("com.google.android.play.core.oblanex.protocol.IAssetModuleServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        Bundle bundle;
        Bundle bundle2;
        int readInt;
        switch (code) {
            // Codes 2, 3 and 4 share one layout, an int followed by one Bundle, read in that order
            // because a Parcel is read sequentially.
            case 2:
                readInt = data.readInt();
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onStatusUpdate(readInt, bundle);
                break;
            case 3:
                readInt = data.readInt();
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onProgress(readInt, bundle);
                break;
            case 4:
                readInt = data.readInt();
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onComplete(readInt, bundle);
                break;
            case 5:
                // Code 5 is the only one that carries a typed list of Bundles rather than single
                // Bundles.
                ArrayList<Bundle> readTypedArrayList = data.createTypedArrayList(Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onCancelled(readTypedArrayList);
                break;
            case 6:
                // Two-Bundle cases read the first Bundle before the second; swapping these reads
                // would hand each callback its arguments reversed.
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onRequestDownload(bundle, bundle2);
                break;
            case 7:
                // Codes 7 and 15 carry a single Bundle and nothing else.
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onNotify(bundle);
                break;
            case 8:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onSessionUpdate(bundle, bundle2);
                break;
            case 10:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onRemoveComplete(bundle, bundle2);
                break;
            case 11:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onChunk(bundle, bundle2);
                break;
            case 12:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onCancelDownload(bundle, bundle2);
                break;
            case 13:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onStart(bundle, bundle2);
                break;
            case 14:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onFinish(bundle, bundle2);
                break;
            case 15:
                bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDone(bundle);
                break;
            // Unknown codes read nothing from data before returning false.
            default:
                return false;
        }
        // Reached only through a break, after exactly one callback call.
        return true;
    }
}
