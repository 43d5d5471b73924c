/*
 * Defines the five muxing events as a binder interface with a hand-written Stub and Proxy. The
 * receiving side subclasses Stub, whose onTransact checks the interface token, reads the argument
 * and calls the matching method. The sending side gets a Proxy from asInterface. The Proxy writes
 * the token and the argument into a Parcel and waits for the reply. In the same process,
 * asInterface returns the Stub itself and calls skip parceling. Transaction numbers and argument
 * order must match on both sides.
 */
package com.baidu.ugc.post.remoteproccess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the muxing service's events, sent from the service process back to the
 * client (RemoteMuxerClient.InnerMuxerListener). Each event crosses as a numbered transaction.
 */
public interface RemoteMuxerListener extends IInterface {
    void onMuxerStart() throws RemoteException;

    void onMuxerProgress(int progress) throws RemoteException;

    void onMuxerSuccess(String resultVideo) throws RemoteException;

    void onMuxerFail(String errorInfo) throws RemoteException;

    void onMuxerAbort() throws RemoteException;

    /** Client side: the listener object that receives the events. */
    abstract class Stub extends Binder implements RemoteMuxerListener {
        static final String DESCRIPTOR = "com.baidu.ugc.post.remoteproccess.RemoteMuxerListener";
        /**
         * These codes are the wire contract: changing one on a single side makes events arrive
         * under the wrong method or fall through to Binder's default handling.
         */
        static final int TRANSACTION_onMuxerStart = 1;
        static final int TRANSACTION_onMuxerProgress = 2;
        static final int TRANSACTION_onMuxerSuccess = 3;
        static final int TRANSACTION_onMuxerFail = 4;
        static final int TRANSACTION_onMuxerAbort = 5;

        public Stub() {
            // Registering itself under the descriptor lets queryLocalInterface return this object
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local listener in the same process, else a proxy that sends each event. */
        public static RemoteMuxerListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteMuxerListener) {
                return (RemoteMuxerListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onMuxerStart:
                    // enforceInterface rejects a Parcel whose token is not this descriptor before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onMuxerStart();
                    break;
                case TRANSACTION_onMuxerProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onMuxerProgress(data.readInt());
                    break;
                case TRANSACTION_onMuxerSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onMuxerSuccess(data.readString());
                    break;
                case TRANSACTION_onMuxerFail:
                    data.enforceInterface(DESCRIPTOR);
                    onMuxerFail(data.readString());
                    break;
                case TRANSACTION_onMuxerAbort:
                    data.enforceInterface(DESCRIPTOR);
                    onMuxerAbort();
                    break;
                // Answers the descriptor query Binder uses to name the interface; it returns
                // before writeNoException because the reply carries only the string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Every event reply carries no exception, which is what the Proxy's readException
            // expects to find.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteMuxerListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Example: onMuxerProgress(42) writes the token and then the int 42, sends code 2, and
             * the Stub reads 42 back with readInt.
             */
            private void send(int code, Integer intArg, String stringArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intArg != null) {
                        data.writeInt(intArg);
                    }
                    // Success and failure always carry a string slot, even for null, because the
                    // Stub always calls readString for them; writeString(null) writes a null
                    // marker that reads back as null. Start and abort carry no argument.
                    if (stringArg != null || code == TRANSACTION_onMuxerSuccess || code == TRANSACTION_onMuxerFail) {
                        data.writeString(stringArg);
                    }
                    // Flags 0 makes the call wait for the reply, and readException rethrows an
                    // exception the other side reported.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMuxerStart() throws RemoteException {
                send(TRANSACTION_onMuxerStart, null, null);
            }

            @Override
            public void onMuxerProgress(int progress) throws RemoteException {
                send(TRANSACTION_onMuxerProgress, progress, null);
            }

            @Override
            public void onMuxerSuccess(String resultVideo) throws RemoteException {
                send(TRANSACTION_onMuxerSuccess, null, resultVideo);
            }

            @Override
            public void onMuxerFail(String errorInfo) throws RemoteException {
                send(TRANSACTION_onMuxerFail, null, errorInfo);
            }

            @Override
            public void onMuxerAbort() throws RemoteException {
                send(TRANSACTION_onMuxerAbort, null, null);
            }
        }
    }
}
