/*
 * Defines the calls an app makes on the shared channel service. The Proxy side packs every
 * method's arguments into one Object array and sends it under the code FIRST_CALL_TRANSACTION plus
 * a fixed index from 0 to 13. Stub.onTransact reads the same array back, dispatches on that index
 * and writes a single result value, which is null for void methods. The index table and the
 * argument order must stay identical on both sides, or calls land on the wrong method or fail
 * their casts.
 */
package com.alibaba.cchannel.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the shared channel service. Calls in the same process go straight to the
 * Stub; calls from another process go through the Proxy, one transaction per method, arguments
 * and result written as Parcel values.
 */
public interface IChannelService extends IInterface {

    void unregister() throws RemoteException;

    String getDeviceID() throws RemoteException;

    void bindAccountWithSID(int appKey, int platformId, String sid, String account) throws RemoteException;

    void unbindAccount() throws RemoteException;

    void reportMessage(long messageId, byte type, boolean persistence) throws RemoteException;

    void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute) throws RemoteException;

    void wakeup() throws RemoteException;

    boolean isReadyForCommunicate() throws RemoteException;

    void reconnect(String sid) throws RemoteException;

    String getMainPackageName() throws RemoteException;

    byte getSDKVersion() throws RemoteException;

    void _mappingMaster(int appID, String account) throws RemoteException;

    void restart() throws RemoteException;

    byte[] request(byte version, int platformId, String sid, byte[] body) throws RemoteException;

    abstract class Stub extends Binder implements IChannelService {

        /**
         * Interface token that every Proxy call writes and that onTransact checks with
         * enforceInterface, so both ends must use the same string.
         */
        static final String DESCRIPTOR = "com.alibaba.cchannel.core.IChannelService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
            // returns it, which is how asInterface avoids a Proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IChannelService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A remote binder yields null here and falls through to a new Proxy, while an
            // in-process one returns the Stub itself for direct calls.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IChannelService) {
                return (IChannelService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without reading any argument array.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes 0 to 13 above FIRST_CALL_TRANSACTION belong to the fourteen methods; any
            // other code goes to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 13) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments arrive in the order the Proxy wrote them, with primitives boxed, hence the
            // casts below; for methods without arguments the array is empty and unused.
            Object[] args = data.readArray(getClass().getClassLoader());
            Object result = null;
            // Each case index must equal the one the matching Proxy method passes to call; index
            // 13, the last, reaches default and means request.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: unregister(); break;
                case 1: result = getDeviceID(); break;
                case 2: bindAccountWithSID((Integer) args[0], (Integer) args[1], (String) args[2], (String) args[3]); break;
                case 3: unbindAccount(); break;
                case 4: reportMessage((Long) args[0], (Byte) args[1], (Boolean) args[2]); break;
                case 5: setAcceptTime((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]); break;
                case 6: wakeup(); break;
                case 7: result = isReadyForCommunicate(); break;
                case 8: reconnect((String) args[0]); break;
                case 9: result = getMainPackageName(); break;
                case 10: result = getSDKVersion(); break;
                case 11: _mappingMaster((Integer) args[0], (String) args[1]); break;
                case 12: restart(); break;
                default: result = request((Byte) args[0], (Integer) args[1], (String) args[2], (byte[]) args[3]); break;
            }
            // Marks the reply as free of exceptions so that readException on the Proxy side
            // returns normally before the value is read.
            reply.writeNoException();
            // Void methods leave result null and the Proxy ignores it, while boolean and byte
            // results travel boxed and are unboxed by the Proxy.
            reply.writeValue(result);
            return true;
        }
    }

    class Proxy implements IChannelService {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Every Proxy method goes through here: it writes the token and the arguments, blocks in
         * transact (flags 0 is a two-way call), rethrows any exception carried in the reply and
         * returns the single value. Both parcels are recycled even when the call throws.
         */
        private Object call(int index, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                data.writeArray(args);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                return reply.readValue(getClass().getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public void unregister() throws RemoteException { call(0); }

        public String getDeviceID() throws RemoteException { return (String) call(1); }

        public void bindAccountWithSID(int appKey, int platformId, String sid, String account) throws RemoteException {
            call(2, appKey, platformId, sid, account);
        }

        public void unbindAccount() throws RemoteException { call(3); }

        public void reportMessage(long messageId, byte type, boolean persistence) throws RemoteException {
            call(4, messageId, type, persistence);
        }

        public void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute) throws RemoteException {
            call(5, startHour, startMinute, endHour, endMinute);
        }

        public void wakeup() throws RemoteException { call(6); }

        public boolean isReadyForCommunicate() throws RemoteException { return (Boolean) call(7); }

        public void reconnect(String sid) throws RemoteException { call(8, sid); }

        public String getMainPackageName() throws RemoteException { return (String) call(9); }

        public byte getSDKVersion() throws RemoteException { return (Byte) call(10); }

        public void _mappingMaster(int appID, String account) throws RemoteException { call(11, appID, account); }

        public void restart() throws RemoteException { call(12); }

        /**
         * Index 13 is handled by the default branch of onTransact.
         */
        public byte[] request(byte version, int platformId, String sid, byte[] body) throws RemoteException {
            return (byte[]) call(13, version, platformId, sid, body);
        }
    }
}
