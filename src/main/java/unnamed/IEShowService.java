/*
 * Defines a Binder IPC interface to a player service and the stub/proxy pair that carries it
 * between processes. A client passes the service's IBinder to asInterface and gets either the
 * local object or an EShowServiceProxy. Each proxy method writes the interface token and its
 * arguments into a Parcel, sends a fixed transaction code, then reads any exception and the result
 * from the reply. On the service side, onTransact checks the token, reads the arguments in the
 * same order, calls the abstract method and writes the reply, so both sides must agree on every
 * code, argument order and the boolean-as-int encoding.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEShowService extends IInterface {
   boolean checkMatch(String first, String second) throws RemoteException;

   int getCount() throws RemoteException;

   String getCurrentPath() throws RemoteException;

   String getInfo(String key) throws RemoteException;

   void getNetworkInfo(int type) throws RemoteException;

   boolean isAvailable(String name) throws RemoteException;

   boolean isBusy() throws RemoteException;

   /**
    * isPlaying, pause, release and stop declare no RemoteException, so the proxy rethrows Binder
    * failures from them unchecked.
    */
   boolean isPlaying();

   boolean isReady() throws RemoteException;

   void next() throws RemoteException;

   void pause();

   void previous() throws RemoteException;

   void registerCallback(ServiceCallbackListener callback) throws RemoteException;

   void release();

   void setOption(boolean enabled, String value) throws RemoteException;

   void setState(boolean enabled, String value) throws RemoteException;

   void stop();

   boolean verifyPair(String first, String second) throws RemoteException;

   /**
    * Service implementations extend this class. Attaching the interface in the constructor lets
    * queryLocalInterface return the object itself to callers in the same process.
    */
   abstract class EShowServiceStub extends Binder implements IEShowService {
      public EShowServiceStub() {
         this.attachInterface(this, "com.ralsadex.eshow.service.IEShowService");
      }

      /**
       * A null binder gives null. A binder in this process gives the implementation directly, with
       * no Parcel work. Any other binder is wrapped in a proxy that transacts across processes.
       */
      public static IEShowService asInterface(IBinder binder) {
         IEShowService service;
         if(binder == null) {
            service = null;
         } else {
            IInterface local = binder.queryLocalInterface("com.ralsadex.eshow.service.IEShowService");
            if(local != null && local instanceof IEShowService) {
               service = (IEShowService)local;
            } else {
               service = new EShowServiceProxy(binder);
            }
         }

         return service;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // INTERFACE_TRANSACTION is answered with the descriptor so callers can check which
         // interface the binder serves. Codes 1 to 18 each map to one method, and unknown codes
         // fall through to Binder's default handling.
         if(code == INTERFACE_TRANSACTION) {
            reply.writeString("com.ralsadex.eshow.service.IEShowService");
            return true;
         }

         switch(code) {
            case 1: {
               // enforceInterface reads the token written by writeInterfaceToken and throws if it
               // differs, so data written for another interface is rejected before any argument is
               // read.
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               String path = getCurrentPath();
               // writeNoException must precede the result, because the proxy calls readException
               // before reading the value.
               reply.writeNoException();
               reply.writeString(path);
               return true;
            }
            case 2: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               int count = getCount();
               reply.writeNoException();
               reply.writeInt(count);
               return true;
            }
            case 3: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               // Booleans travel as ints: 1 for true, 0 for false.
               int available = isAvailable(data.readString()) ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(available);
               return true;
            }
            case 4: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               // The two strings are read in the order the proxy wrote them, first then second.
               int verified = verifyPair(data.readString(), data.readString()) ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(verified);
               return true;
            }
            case 5: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               String info = getInfo(data.readString());
               reply.writeNoException();
               reply.writeString(info);
               return true;
            }
            case 6: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               int matched = checkMatch(data.readString(), data.readString()) ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(matched);
               return true;
            }
            case 7:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               // The caller's binder is converted into a ServiceCallbackListener before it is
               // handed to registerCallback, so the service can call back into the client.
               registerCallback(ServiceCallbackListener.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case 8: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               int playing = isPlaying() ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(playing);
               return true;
            }
            case 9:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               stop();
               reply.writeNoException();
               return true;
            case 10:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               pause();
               reply.writeNoException();
               return true;
            case 11:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               release();
               reply.writeNoException();
               return true;
            case 12: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               int ready = isReady() ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(ready);
               return true;
            }
            case 13:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               // Any nonzero int is taken as true; the proxy writes 1 or 0.
               setOption(data.readInt() != 0, data.readString());
               reply.writeNoException();
               return true;
            case 14: {
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               int busy = isBusy() ? 1 : 0;
               reply.writeNoException();
               reply.writeInt(busy);
               return true;
            }
            case 15:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               setState(data.readInt() != 0, data.readString());
               reply.writeNoException();
               return true;
            case 16:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               next();
               reply.writeNoException();
               return true;
            case 17:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               previous();
               reply.writeNoException();
               return true;
            case 18:
               data.enforceInterface("com.ralsadex.eshow.service.IEShowService");
               // Only the exception marker is written back; the proxy reads no result for this
               // call.
               getNetworkInfo(data.readInt());
               reply.writeNoException();
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client side of the interface. Every call passes flags 0 and so is synchronous: the calling
       * thread blocks until the service replies.
       */
      public static class EShowServiceProxy implements IEShowService {
         public IBinder remote;

         public EShowServiceProxy(IBinder remote) {
            this.remote = remote;
         }

         public boolean checkMatch(String first, String second) throws RemoteException {
            // result starts true and is cleared only by a reply int of 0, so any nonzero value,
            // e.g. 2, reads as true.
            boolean result = true;
            Parcel data = Parcel.obtain();
            // Both Parcels come from Parcel.obtain and are recycled in finally, so they go back
            // even when transact or readException throws.
            Parcel reply = Parcel.obtain();

            boolean matched;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeString(first);
               data.writeString(second);
               this.remote.transact(6, data, reply, 0);
               // readException rethrows an exception the service wrote in place of
               // writeNoException, before the int is read.
               reply.readException();
               if(reply.readInt() == 0) {
                  result = false;
               }

               matched = result;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return matched;
         }

         /**
          * Returns the remote binder, not this proxy, so passing the result to asInterface in
          * another process gives a new proxy over the same binder.
          */
         public IBinder asBinder() {
            return this.remote;
         }

         public boolean verifyPair(String first, String second) throws RemoteException {
            boolean result = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean verified;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeString(first);
               data.writeString(second);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  result = false;
               }

               verified = result;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return verified;
         }

         public int getCount() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int count;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               count = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return count;
         }

         public String getInfo(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String info;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeString(key);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               info = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return info;
         }

         public void stop() {
            // The outer catch of Throwable lets a RemoteException from transact, which stop cannot
            // declare, pass out through sneakyThrow unchanged.
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               try {
                  data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
                  this.remote.transact(9, data, reply, 0);
                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         public void getNetworkInfo(int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeInt(type);
               this.remote.transact(18, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public boolean isPlaying() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               try {
                  data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
                  this.remote.transact(8, data, reply, 0);
                  reply.readException();
                  // The return sits inside the inner try, so the finally block still recycles both
                  // Parcels before the value leaves the method.
                  return reply.readInt() != 0;
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         public void pause() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               try {
                  data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
                  this.remote.transact(10, data, reply, 0);
                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         public void release() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               try {
                  data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
                  this.remote.transact(11, data, reply, 0);
                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }

         public void next() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(16, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public String getCurrentPath() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String path;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               path = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return path;
         }

         public void previous() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(17, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public boolean isBusy() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean busy;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(14, data, reply, 0);
               reply.readException();
               // Returns from inside try as soon as a nonzero int is read; finally still recycles
               // the Parcels first.
               if(reply.readInt() != 0) {
                  busy = true;
                  return busy;
               }

               busy = false;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return busy;
         }

         public boolean isAvailable(String name) throws RemoteException {
            boolean result = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean available;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeString(name);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  result = false;
               }

               available = result;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return available;
         }

         public boolean isReady() throws RemoteException {
            boolean result = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean ready;
            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               this.remote.transact(12, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  result = false;
               }

               ready = result;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return ready;
         }

         public void registerCallback(ServiceCallbackListener callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            IBinder callbackBinder;
            // A null callback is sent as a null binder rather than causing a NullPointerException
            // at asBinder.
            if(callback != null) {
               callbackBinder = callback.asBinder();
            } else {
               callbackBinder = null;
            }

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               data.writeStrongBinder(callbackBinder);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void setOption(boolean enabled, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               // true is sent as 1 and false as 0, matching the nonzero test in onTransact.
               int flag = 0;
               if(enabled) {
                  flag = 1;
               }

               data.writeInt(flag);
               data.writeString(value);
               this.remote.transact(13, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void setState(boolean enabled, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.ralsadex.eshow.service.IEShowService");
               int flag = 0;
               if(enabled) {
                  flag = 1;
               }

               data.writeInt(flag);
               data.writeString(value);
               // Same layout as setOption, but with code 15, so only the code tells the two calls
               // apart on the service side.
               this.remote.transact(15, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         // Rethrows a checked exception (e.g. RemoteException) from methods that do not declare it
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime, so the original Throwable is thrown as is.
            // The declared RuntimeException return type only lets callers write throw
            // sneakyThrow(...), so the compiler treats the call site as ending the method.
            throw (T) thrown;
         }
      }
   }
}
