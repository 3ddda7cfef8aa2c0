/*
 * Defines a Binder interface with one remote call, getInstallReferrer, which takes and returns a
 * Bundle. Callers turn an IBinder into this interface through Stub.asInterface. That gives back
 * the in-process object when the binder has one, and otherwise a Proxy that forwards the call over
 * the binder. On the serving side, Stub maps incoming transaction code 1 to getInstallReferrer and
 * writes its result into the reply parcel.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.a.b_2;
import com.google.android.a.c_2;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends b_2 implements InstallReferrerService {
        /**
         * A null binder yields null rather than a Proxy.
         */
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if ((localInterface instanceof InstallReferrerService)) {
                return (InstallReferrerService) localInterface;
            }
            return new Proxy(binder);
        }

        // Transaction code 1 is getInstallReferrer
        @Override
        protected final boolean D(int code, Parcel data, Parcel reply) throws RemoteException {
            if (code == 1) {
                Bundle result = getInstallReferrer((Bundle) c_2.a(data, Bundle.CREATOR));
                // Writing the no-exception marker before the Bundle keeps the reply in the order
                // the calling side reads it.
                reply.writeNoException();
                c_2.c(reply, result);
                return true;
            }
            // Any other code returns false, reporting the transaction as unhandled.
            return false;
        }

        public static class Proxy extends com.google.android.a.a_2 implements InstallReferrerService {
            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle)
                    throws RemoteException {
                Parcel data = a();
                c_2.b(data, bundle);
                Parcel reply = D(data);
                Bundle result = (Bundle) c_2.a(reply, Bundle.CREATOR);
                // The result is read out of the reply before the parcel is recycled; after
                // recycling, the parcel may be reused.
                reply.recycle();
                return result;
            }
        }
    }
}
