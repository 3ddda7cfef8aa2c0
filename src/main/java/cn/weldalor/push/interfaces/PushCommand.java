/*
 * Defines a cross-process command channel for a push service: an interface, a binder stub that
 * receives calls, and a proxy that sends them. A caller passes a binder to asInterface. In the
 * same process it gets the registered local object back and calls it directly; otherwise it gets a
 * proxy. The proxy writes the interface token and the arguments into a Parcel, transacts with a
 * fixed numeric code, then reads an exception header and any result. onTransact on the receiving
 * side checks the token, reads the arguments in the same order, calls the implementation and
 * writes the reply. Nullable Parcelable arguments go through ParcelHelper, which prefixes each
 * with a presence flag.
 */
package cn.weldalor.push.interfaces;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Methods map to transaction codes 1 to 7 in declaration order, and the proxy and onTransact must
 * use the same code for each one. sendTalk, startForeground and stopForeground declare no
 * RemoteException, so their proxy versions rethrow failures unchecked.
 */
public interface PushCommand extends IInterface {
    void start() throws RemoteException;

    void stop() throws RemoteException;

    boolean sendTalk(TalkParcelable t);

    boolean hasStarted() throws RemoteException;

    void checkHeartbeat() throws RemoteException;

    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification);

    /**
     * Subclasses supply the seven command methods; remote callers reach them only through
     * onTransact.
     */
    abstract class PushCommandStub extends Binder implements PushCommand {

        public PushCommandStub() {
            // Registering under the descriptor lets queryLocalInterface hand this object to
            // callers in the same process, so those calls skip parceling.
            this.attachInterface(this, "cn.weldalor.push.interfaces.PushCommand");
        }

        /**
         * A null binder gives null. A local object of the right type is returned as is. Any other
         * binder is wrapped in a proxy.
         */
        public static PushCommand asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("cn.weldalor.push.interfaces.PushCommand");
                // The instanceof test keeps an object registered under the same descriptor, but of
                // another type, from being cast; that binder gets a proxy instead.
                return localInterface != null && localInterface instanceof PushCommand ? (PushCommand) localInterface : new PushCommand.PushCommandStub.PushCommandProxy(binder);
            }
        }

        /**
         * Handled codes return true, and unknown codes fall through to the default Binder
         * handling. Each user case writes the no-exception header before any result, so the
         * proxy's readException and then readInt line up with the reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // System codes outside the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range
            // carry no interface token, so the token is checked only for user calls.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("cn.weldalor.push.interfaces.PushCommand");
            }
            switch (code) {
                case 1:
                    this.start();
                    reply.writeNoException();
                    return true;
                case 2:
                    this.stop();
                    reply.writeNoException();
                    return true;
                case 3:
                    // If the proxy wrote the absent flag (0), talk is null and the implementation
                    // receives null.
                    TalkParcelable talk = (TalkParcelable) ParcelHelper.readParcelable(data, TalkParcelable.CREATOR);
                    boolean sent = this.sendTalk(talk);
                    reply.writeNoException();
                    // A boolean travels as 1 or 0; the proxy treats any non-zero int as true.
                    reply.writeInt(sent ? 1 : 0);
                    return true;
                case 4:
                    boolean started = this.hasStarted();
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    return true;
                case 5:
                    this.checkHeartbeat();
                    reply.writeNoException();
                    return true;
                case 6:
                    int id = data.readInt();
                    // id is read before the notification because the proxy writes them in that
                    // order; swapping either side would misread the parcel.
                    Notification foregroundNotification = (Notification) ParcelHelper.readParcelable(data, Notification.CREATOR);
                    this.startForeground(id, foregroundNotification);
                    reply.writeNoException();
                    return true;
                case 7:
                    boolean removeNotification = data.readInt() != 0;
                    this.stopForeground(removeNotification);
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered with only the descriptor string, with no
                // exception header.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("cn.weldalor.push.interfaces.PushCommand");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each call obtains two Parcels and recycles them in finally, so they go back to the pool
         * even when transact throws.
         */
        private static class PushCommandProxy implements PushCommand {
            private IBinder remote;

            PushCommandProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void checkHeartbeat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                    // Flag 0 makes the call synchronous, so reply already holds the remote result
                    // when transact returns.
                    this.remote.transact(5, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply; after
                    // writeNoException it only consumes the header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "cn.weldalor.push.interfaces.PushCommand";
            }

            public boolean hasStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The interface declares no RemoteException here, so any Throwable, checked or not,
             * reaches the caller unchanged through sneakyThrow.
             */
            public void startForeground(int id, Notification notification) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                        data.writeInt(id);
                        ParcelHelper.writeParcelable(data, notification, 0);
                        this.remote.transact(6, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    // sneakyThrow never returns. Writing throw lets the compiler see that the
                    // method exits here.
                    throw sneakyThrow(e);
                }
            }

            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean sendTalk(TalkParcelable talk) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                        ParcelHelper.writeParcelable(data, talk, 0);
                        this.remote.transact(3, data, reply, 0);
                        reply.readException();
                        // The result comes after the exception header; for example, a reply of 1
                        // gives true and 0 gives false.
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            public void stopForeground(boolean removeNotification) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("cn.weldalor.push.interfaces.PushCommand");
                        // The flag is written as 1 or 0 to match case 7, which reads it as
                        // readInt() != 0.
                        data.writeInt(removeNotification ? 1 : 0);
                        this.remote.transact(7, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Generics are erased at runtime, so the cast checks nothing and the original
                // Throwable is thrown as is. Callers infer T as unchecked, so they need no throws
                // clause.
                throw (T) thrown;
            }
        }
    }

    /**
     * Encodes an optional Parcelable as an int presence flag, followed by the object's fields when
     * it is present.
     */
    class ParcelHelper {
        static Object readParcelable(Parcel in, Parcelable.Creator c) {
            return readNullable(in, c);
        }

        static void writeParcelable(Parcel dest, Parcelable parcelable, int flags) {
            writeNullable(dest, parcelable, flags);
        }

        // 从buf中反序列化对象
        private static Object readNullable(Parcel in, Parcelable.Creator c) {
            // A flag of 0 gives null and reads nothing more. Any non-zero flag hands the rest of
            // the parcel to the creator.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            }

            return null;
        }

        // 将对象序列化到buff中
        private static void writeNullable(Parcel dest, Parcelable parcelable, int flags) {
            // For example, a null notification writes a single int 0, while a non-null one writes
            // int 1 followed by its own fields.
            if (parcelable != null) {
                dest.writeInt(1);
                parcelable.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }
    }
}
