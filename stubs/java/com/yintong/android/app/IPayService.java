package com.yintong.android.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Yintong's secure-pay service interface (billing, not served by any registry), hand-written
 * in the shape AIDL gives. The SecurePay app that carries the payment is not on this machine: unless the
 * bound binder holds a local IPayService, asInterface answers with a service that answers every payment
 * unpaid (ret_code 1006, no result_pay).
 */
public interface IPayService extends IInterface {
    String pay(String request) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.yintong.android.app.IPayService";

        public static IPayService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IPayService) {
                    return (IPayService) local;
                }
            }
            return new Unpaid(obj);
        }

        private static final class Unpaid implements IPayService {
            private final IBinder binder;

            Unpaid(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public String pay(String request) {
                return "{\"ret_code\":\"1006\",\"ret_msg\":\"not paid\"}";
            }

            @Override
            public void registerCallback(IRemoteServiceCallback callback) {
            }

            @Override
            public void unregisterCallback(IRemoteServiceCallback callback) {
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
