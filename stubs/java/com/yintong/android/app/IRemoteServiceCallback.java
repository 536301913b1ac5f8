package com.yintong.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the callback that Yintong's secure-pay service is given (billing, not served by any
 * registry), hand-written in the shape AIDL gives: through it the service asks the paying app to open one of
 * the service's screens. The stand-in service (IPayService) runs in this process and opens no screen, so it
 * never calls back, and no binder is needed.
 */
public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle)
            throws RemoteException;
}
