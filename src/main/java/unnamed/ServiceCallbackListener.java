/*
 * Defines callbacks that one process can invoke on another through Android Binder. Stub is the
 * receiving side: it extends Binder, turns each incoming transaction code into a call on the
 * abstract methods and writes any result back. Proxy is the sending side: each method packs the
 * interface descriptor and its arguments into a Parcel, makes a blocking transact on the remote
 * IBinder and unpacks the reply. asInterface chooses between the two. Both sides must agree on the
 * TRANSACTION_ codes and on the order in which arguments are written and read.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallbackListener extends IInterface {

    void notifyStart() throws RemoteException;

    void setProgress(int progress) throws RemoteException;

    void notifyProgressDetail(int progress, int percent, String detail, int stage) throws RemoteException;

    void onEvent(int eventId, String message) throws RemoteException;

    void onMessage(String message) throws RemoteException;

    void onStatusChanged(boolean active, String status) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void onPropertyChanged(int property, String value) throws RemoteException;

    /**
     * Unlike most methods here, it declares no RemoteException. The Proxy version still lets a
     * binder failure escape undeclared, through rethrowUnchecked.
     */
    void notifyPair(String first, String second);

    void setActive(boolean active) throws RemoteException;

    void onToggle(boolean active, String info) throws RemoteException;

    /**
     * Through a Proxy this blocks until the other process replies, and it can return null if the
     * implementation returned null.
     */
    String getCurrentId() throws RemoteException;

    void onSelect(String id) throws RemoteException;

    /**
     * Also declares no RemoteException, so a binder failure reaches callers of the Proxy as an
     * undeclared checked exception.
     */
    void notifyError(String first, String second);

    /**
     * Declares no RemoteException, like notifyError, so callers cannot catch a binder failure by
     * its declared type.
     */
    String getStatus();

    void onNotice(String text);

    void onCommand(String cmd) throws RemoteException;

    void onReset() throws RemoteException;

    /**
     * The boolean crosses the binder as an int; the Proxy reads any non-zero value as true.
     */
    boolean isReady();

    void onRefresh() throws RemoteException;

    void onStop() throws RemoteException;

    /** The weather file was written anew. */
    void notifyWeather(String path) throws RemoteException;

    /**
     * Base class for a local implementation: subclasses supply the callback methods and inherit
     * the unpacking done in onTransact.
     */
    public static abstract class Stub extends Binder implements ServiceCallbackListener {

        /**
         * Registers this object under the descriptor, so that queryLocalInterface in asInterface
         * finds it when the caller and the implementation share a process.
         */
        public Stub() {
            this.attachInterface(this, "com.ralsadex.eshow.service.IServiceCallbackListener");
        }

        /**
         * Returns null for a null binder. A local binder is returned as the object itself, so
         * calls skip Parcel packing. Any other binder is wrapped in a new Proxy that forwards each
         * call over it.
         */
        public static ServiceCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
            if (iin != null && iin instanceof ServiceCallbackListener) {
                return (ServiceCallbackListener) iin;
            }
            return new Proxy(binder);
        }

        /**
         * A Stub is its own Binder, so handing it out gives other processes a handle that reaches
         * onTransact.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For each known code it checks the interface token, reads the arguments in exactly the
         * order the Proxy wrote them, calls the matching method and writes a no-exception marker
         * before any result. Returning true tells the framework the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a caller asking which interface this binder implements; no token check
                // is made for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ralsadex.eshow.service.IServiceCallbackListener");
                    return true;

                case TRANSACTION_onEvent:
                    // enforceInterface throws if the token at the front of data is not this
                    // interface's descriptor, so a parcel meant for another interface is rejected
                    // before any argument is read.
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    int transact_onEvent_eventId = data.readInt();
                    String transact_onEvent_message = data.readString();
                    onEvent(transact_onEvent_eventId, transact_onEvent_message);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyPair:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_notifyPair_first = data.readString();
                    String transact_notifyPair_second = data.readString();
                    notifyPair(transact_notifyPair_first, transact_notifyPair_second);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onSelect:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_onSelect_id = data.readString();
                    onSelect(transact_onSelect_id);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyError:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_notifyError_first = data.readString();
                    String transact_notifyError_second = data.readString();
                    notifyError(transact_notifyError_first, transact_notifyError_second);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setProgress:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    int transact_setProgress_progress = data.readInt();
                    setProgress(transact_setProgress_progress);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getStatus:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // The result goes after writeNoException because the Proxy calls readException
                    // before readString. Swapping these two writes would make the Proxy read the
                    // string as the marker.
                    String transact_getStatus_status = getStatus();
                    reply.writeNoException();
                    reply.writeString(transact_getStatus_status);
                    return true;

                case TRANSACTION_onNotice:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_onNotice_text = data.readString();
                    onNotice(transact_onNotice_text);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onRefresh:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    onRefresh();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onReset:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    onReset();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onCommand:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_onCommand_cmd = data.readString();
                    onCommand(transact_onCommand_cmd);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_isReady:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    boolean transact_isReady_ready = isReady();
                    reply.writeNoException();
                    // Booleans travel as ints, with true as 1 and false as 0.
                    reply.writeInt(transact_isReady_ready ? 1 : 0);
                    return true;

                case TRANSACTION_onStop:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    onStop();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyStart:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    notifyStart();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onStatusChanged:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // Any non-zero int is read as true, not only 1.
                    boolean transact_onStatusChanged_active = (0 != data.readInt());
                    String transact_onStatusChanged_status = data.readString();
                    onStatusChanged(transact_onStatusChanged_active, transact_onStatusChanged_status);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onToggle:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    boolean transact_onToggle_active = (0 != data.readInt());
                    String transact_onToggle_info = data.readString();
                    onToggle(transact_onToggle_active, transact_onToggle_info);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyProgressDetail:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    int transact_notifyProgressDetail_progress = data.readInt();
                    int transact_notifyProgressDetail_percent = data.readInt();
                    String transact_notifyProgressDetail_detail = data.readString();
                    int transact_notifyProgressDetail_stage = data.readInt();
                    // Reads int, int, String, int, matching the Proxy's write order. A Proxy call
                    // notifyProgressDetail(3, 40, "x", 1) arrives here as progress 3, percent 40,
                    // detail "x" and stage 1.
                    notifyProgressDetail(transact_notifyProgressDetail_progress,
                            transact_notifyProgressDetail_percent,
                            transact_notifyProgressDetail_detail,
                            transact_notifyProgressDetail_stage);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getCurrentId:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_getCurrentId_id = getCurrentId();
                    reply.writeNoException();
                    reply.writeString(transact_getCurrentId_id);
                    return true;

                case TRANSACTION_setActive:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    boolean transact_setActive_active = (0 != data.readInt());
                    setActive(transact_setActive_active);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onMessage:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    String transact_onMessage_text = data.readString();
                    onMessage(transact_onMessage_text);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setMode:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    int transact_setMode_mode = data.readInt();
                    setMode(transact_setMode_mode);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onPropertyChanged:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    int transact_onPropertyChanged_property = data.readInt();
                    String transact_onPropertyChanged_value = data.readString();
                    onPropertyChanged(transact_onPropertyChanged_property, transact_onPropertyChanged_value);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_notifyWeather:
                    data.enforceInterface("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // The argument is read inline. A null path written by the Proxy comes back as
                    // null.
                    notifyWeather(data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ServiceCallbackListener {

            /**
             * The binder each call is sent through, and also what asBinder hands out.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy, so the handle can be passed on
                // and wrapped again with asInterface.
                return remote;
            }

            @Override
            public void notifyStart() throws RemoteException {
                // Both parcels come from a shared pool and must be returned with recycle. The
                // finally block does this even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // Flags 0 make this a two-way call, so it waits for the reply, and
                    // readException can rethrow an exception that the remote side wrote.
                    remote.transact(TRANSACTION_notifyStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // Arguments are written in the same order the Stub reads them. Changing the
                    // order on one side only would shift every later value.
                    data.writeInt(progress);
                    remote.transact(TRANSACTION_setProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyProgressDetail(int progress, int percent, String detail, int stage)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(progress);
                    data.writeInt(percent);
                    data.writeString(detail);
                    data.writeInt(stage);
                    remote.transact(TRANSACTION_notifyProgressDetail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(int eventId, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(eventId);
                    // A null message is written as a null string and is read back as null by the
                    // Stub.
                    data.writeString(message);
                    remote.transact(TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyWeather(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(path);
                    remote.transact(TRANSACTION_notifyWeather, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(message);
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(boolean active, String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // true is sent as 1 and false as 0, matching the non-zero test in the Stub.
                    data.writeInt(active ? 1 : 0);
                    data.writeString(status);
                    remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPropertyChanged(int property, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(property);
                    data.writeString(value);
                    remote.transact(TRANSACTION_onPropertyChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyPair(String first, String second) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(first);
                    data.writeString(second);
                    remote.transact(TRANSACTION_notifyPair, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setActive(boolean active) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(active ? 1 : 0);
                    remote.transact(TRANSACTION_setActive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onToggle(boolean active, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeInt(active ? 1 : 0);
                    data.writeString(info);
                    remote.transact(TRANSACTION_onToggle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    remote.transact(TRANSACTION_getCurrentId, data, reply, 0);
                    reply.readException();
                    // readException must come before readString, because the Stub wrote the
                    // no-exception marker ahead of the id.
                    String id = reply.readString();
                    return id;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSelect(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(id);
                    remote.transact(TRANSACTION_onSelect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyError(String first, String second) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(first);
                    data.writeString(second);
                    remote.transact(TRANSACTION_notifyError, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStatus() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // The reply holds the marker and then the status string, read in that order. A
                    // remote failure is rethrown unchecked below.
                    String status = reply.readString();
                    return status;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNotice(String text) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(text);
                    remote.transact(TRANSACTION_onNotice, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCommand(String cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    data.writeString(cmd);
                    remote.transact(TRANSACTION_onCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    remote.transact(TRANSACTION_onReset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isReady() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    remote.transact(TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    // Reads the int that follows the marker in the reply: 0 means false and
                    // anything else true.
                    boolean ready = (0 != reply.readInt());
                    return ready;
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    remote.transact(TRANSACTION_onRefresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralsadex.eshow.service.IServiceCallbackListener");
                    // With no arguments, the parcel carries only the interface token, but the call
                    // still waits for the reply.
                    remote.transact(TRANSACTION_onStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception from methods that do not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // At each call site T is inferred as RuntimeException, so Java's checked-exception
                // rule is met. The cast is erased at run time, so the original exception object is
                // thrown as it is. The method never returns; its RuntimeException return type lets
                // callers write throw in front of the call so their code path visibly ends.
                throw (T) thrown;
            }
        }

        /**
         * One code for each of the 22 callback methods, numbered 0 through 21 above
         * FIRST_CALL_TRANSACTION. They do not follow the order in which the interface declares its
         * methods. Each code must be unique and identical on the sending and the receiving side.
         */
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_notifyPair = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notifyError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSelect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onNotice = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onRefresh = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onReset = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onCommand = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_notifyStart = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onToggle = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_notifyProgressDetail = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCurrentId = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setActive = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_onPropertyChanged = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_notifyWeather = IBinder.FIRST_CALL_TRANSACTION + 21;
    }
}
