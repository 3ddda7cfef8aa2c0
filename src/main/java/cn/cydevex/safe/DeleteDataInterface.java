/*
 * Defines a Binder interface with a single call that takes a process id and a list of path
 * strings, plus a Stub that turns incoming transactions into that call. A server subclasses Stub,
 * implements deleteData and returns the Stub from onBind. The caller must write the interface
 * token, then the int, then the string list, in that order.
 */
package cn.cydevex.safe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DeleteDataInterface extends IInterface {

    void deleteData(int pid, List paths);

    abstract class Stub extends Binder implements DeleteDataInterface {

        private static final String DESCRIPTOR = "cn.cydevex.safe.DeleteDataInterface";

        public Stub(){
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 0x00ffffff are the Binder user-call range, so only those calls must
            // carry the descriptor token before their arguments.
            if(code >= 0x00000001 && code <= 0x00ffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor so a client can
            // ask which interface the binder serves.
            if(code == 0x5f4e5446) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code){
                case 0x00000001:// 删除数据
                // Arguments are read in the order they were written: the pid first, then the
                // string list.
                deleteData(data.readInt(), data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
