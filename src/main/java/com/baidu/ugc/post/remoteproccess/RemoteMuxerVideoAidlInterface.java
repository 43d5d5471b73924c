/*
 * Defines a Binder IPC contract for driving a video muxer in another process. A client wraps an
 * IBinder with Stub.asInterface and gets either the local object or a Proxy that packs each call
 * into a Parcel with the interface token and a transaction code. The service side extends Stub,
 * whose onTransact checks the token, reads the arguments in the same order and dispatches to the
 * implementation. The codes tie each proxy method to one dispatch case, so both sides must agree
 * on them. The three older methods fall back to a static default implementation, if one is set,
 * when transact returns false; the three newer ones share a helper that has no such fallback.
 */
package com.baidu.ugc.post.remoteproccess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteMuxerVideoAidlInterface extends IInterface {
    void setSourcePath(String sourcePath) throws RemoteException;

    void startMuxer() throws RemoteException;

    void registerCallback(RemoteMuxerCallback callback) throws RemoteException;

    /** Starts muxing the job given as the JSON of a VideoMuxerData. */
    void startMuxer(String muxerDataJson) throws RemoteException;

    /** Where the job's events go. */
    void setOnMuxerListner(RemoteMuxerListener listener) throws RemoteException;

    /** Stops the running job; the listener hears onMuxerAbort. */
    void abortMuxer() throws RemoteException;

    /**
     * Base for the service-side implementation; the constructor attaches this object under
     * DESCRIPTOR so that queryLocalInterface in the same process returns it instead of a proxy.
     */
    abstract   class Stub extends Binder implements  RemoteMuxerVideoAidlInterface{
        public Stub() {
            this.attachInterface(this,DESCRIPTOR);
        }
        private static final String DESCRIPTOR = "com.baidu.ugc.post.remoteproccess.RemoteMuxerVideoAidlInterface";


        /**
         * Returns null for a null binder; when the binder's local interface is of this type, it is
         * returned as is and calls become plain method calls; otherwise each call goes through a
         * Proxy that marshals it.
         */
        public static RemoteMuxerVideoAidlInterface asInterface(IBinder binder){
            if (binder == null) return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof RemoteMuxerVideoAidlInterface){
                return (RemoteMuxerVideoAidlInterface) iInterface;
            }else {
                return new Proxy(binder);
            }
        }

        private static  class  Proxy implements RemoteMuxerVideoAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Fallback read through getDefaultImpl by setSourcePath, startMuxer() and
             * registerCallback when transact reports that the code was not handled.
             */
            public static RemoteMuxerVideoAidlInterface sDefaultImpl;
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setSourcePath(String sourcePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token lets enforceInterface on the receiving side reject parcels meant
                    // for another interface; arguments must follow in the order onTransact reads
                    // them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    // Flags 0 make this a two-way call that waits for the reply parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSourcePath, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setSourcePath(sourcePath);
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; without it,
                    // remote errors would go unseen.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void startMuxer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startMuxer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startMuxer();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(RemoteMuxerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder instead of being dereferenced.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared marshaling for the three newer methods: the string is written only when
             * hasString is set and the binder only for the listener code, so startMuxer(String)
             * sends token plus string, setOnMuxerListner sends token plus binder, and abortMuxer
             * sends the token alone, matching what onTransact reads for each code. The boolean
             * result of transact is not checked and there is no default-implementation fallback.
             */
            private void call(int code, String stringArg, IBinder binderArg, boolean hasString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (hasString) {
                        _data.writeString(stringArg);
                    }
                    if (code == Stub.TRANSACTION_setOnMuxerListner) {
                        _data.writeStrongBinder(binderArg);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startMuxer(String muxerDataJson) throws RemoteException {
                // Uses code 4, not the 3 of the no-argument overload, so onTransact can tell the
                // two startMuxer calls apart.
                call(Stub.TRANSACTION_startMuxerWithData, muxerDataJson, null, true);
            }

            @Override
            public void setOnMuxerListner(RemoteMuxerListener listener) throws RemoteException {
                // A null listener goes out as a null binder.
                call(Stub.TRANSACTION_setOnMuxerListner, null, listener != null ? listener.asBinder() : null, false);
            }

            @Override
            public void abortMuxer() throws RemoteException {
                call(Stub.TRANSACTION_abortMuxer, null, null, false);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * These codes must match between Proxy and onTransact; changing one side only would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_startMuxerWithData = 4;
        static final int TRANSACTION_setOnMuxerListner = 5;
        static final int TRANSACTION_abortMuxer = 6;

        static final int TRANSACTION_setSourcePath = 1;
        static final int TRANSACTION_startMuxer = 3;
        static final int TRANSACTION_registerCallback = 2;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_setSourcePath:
                    data.enforceInterface(descriptor);
                    setSourcePath(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startMuxer:
                    data.enforceInterface(descriptor);
                    startMuxer();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startMuxerWithData:
                    data.enforceInterface(descriptor);
                    startMuxer(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setOnMuxerListner:
                    data.enforceInterface(descriptor);
                    // The incoming binder is wrapped by the listener's own Stub.asInterface so the
                    // implementation gets an object it can call.
                    setOnMuxerListner(RemoteMuxerListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_abortMuxer:
                    data.enforceInterface(descriptor);
                    abortMuxer();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(descriptor);
                    RemoteMuxerCallback callback = RemoteMuxerCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query without a token check, since such queries carry none.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            // Any other code goes to Binder's handling; a code nobody handles makes the caller's
            // transact return false.
            return super.onTransact(code, data, reply, flags);
        }

        public static RemoteMuxerVideoAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
