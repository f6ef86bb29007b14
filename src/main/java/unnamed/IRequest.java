/*
 * Binder interface for enabling, starting and registering a status callback. Callers get an
 * IRequest from asInterface, which returns the object itself when the binder is in the same
 * process and otherwise wraps it in a Proxy. The Proxy turns each call into a transaction: it
 * writes the descriptor token and any argument into a parcel, sends it under a fixed code, then
 * reads back any exception reported.
 */
package unnamed;

public abstract interface IRequest extends android.os.IInterface {
    public abstract void setEnabled (boolean enabled);
    public abstract void start ();
    public abstract void registerCallback (IStatusCallback callback);

    public static abstract class IRequestStub extends android.os.Binder
            implements IRequest {

        private static final java.lang.String DESCRIPTOR = "com.ralsadex.common.terminalmanagerplus.aidl.IRequest";
        /**
         * The receiving side must map these same codes to the same calls.
         */
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_setEnabled = 2;
        static final int TRANSACTION_start = 1;

        public static class Proxy implements IRequest {
            public android.os.IBinder mRemote;

            public Proxy (android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder () {
                return mRemote;
            }

            public void start () {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Flag 0 makes the call synchronous: transact blocks until the reply
                        // parcel is filled.
                        mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                        // readException rethrows an exception written into the reply by the remote
                        // side, so remote failures surface here.
                        _reply.readException();
                    } finally {
                        // Both parcels come from a pool through obtain and go back in finally,
                        // even when transact or readException throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            public void setEnabled (boolean enabled) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The boolean travels as an int: 1 for true, 0 for false.
                        _data.writeInt((enabled ? 1 : 0));
                        mRemote.transact(TRANSACTION_setEnabled, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
            public void registerCallback (IStatusCallback callback) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Only the callback's binder is sent; a null callback is written as a null
                        // binder.
                        _data.writeStrongBinder((((callback != null)) ?
                                (callback.asBinder()) : (null)));
                        mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            // Rethrows the given throwable unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The unchecked cast lets checked exceptions such as RemoteException leave the
                // proxy methods without a throws clause. The method never returns, and the
                // caller's throw only satisfies the compiler.
                throw (T) thrown;
            }
        }

        public static IRequest asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRequest))) {
                return ((IRequest) iin);
            }
            return new IRequest.IRequestStub.Proxy(obj);
        }
    }
}
