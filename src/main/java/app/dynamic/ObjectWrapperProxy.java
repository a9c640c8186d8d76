/*
 * Wraps a remote IBinder as an ObjectWrapper by passing it and the descriptor to
 * AdvertisingIdBase.
 */
package app.dynamic;

import android.os.IBinder;

import ads.identifier.AdvertisingIdBase;

public final class ObjectWrapperProxy extends AdvertisingIdBase implements ObjectWrapper {

    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
