package app.dynamic;

import android.os.IBinder;

import app.ipc.BaseProxy;

public final class ObjectWrapperProxy extends BaseProxy implements ObjectWrapper {

    /**
     * Package-private, so instances come from ObjectWrapperStub.asInterface.
     */
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
