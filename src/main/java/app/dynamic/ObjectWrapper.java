/*
 * Declares a binder interface named by a fixed descriptor string. Its stub base class supplies
 * asInterface, which turns a raw IBinder into an ObjectWrapper: the local object if one is in this
 * process, otherwise an ObjectWrapperProxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.BaseStub;

public interface ObjectWrapper
extends IInterface {

    public abstract class ObjectWrapperStub
    extends BaseStub
    implements ObjectWrapper {

        // Returns the local implementation if the binder has one, otherwise a proxy for it
        public static ObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder created in this process under this same descriptor returns its own object
            // here; any other binder falls through to the proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper)iInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }

        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }

}
