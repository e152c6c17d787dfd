/*
 * A subclass passes its descriptor to the constructor and implements dispatchTransaction.
 * onTransact sends codes above LAST_CALL_TRANSACTION to Binder's own handling, and checks the
 * interface token on every user call before dispatch.
 */
package oblanex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder that serves one interface descriptor: it checks the descriptor of each incoming call
 * and hands the call to {@link #dispatchTransaction}.
 */
public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the caller wrote a different token, so
        // dispatchTransaction never runs for it.
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
