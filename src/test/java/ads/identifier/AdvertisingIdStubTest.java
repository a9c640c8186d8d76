/*
 * Checks what AdvertisingIdStub.asInterface returns for null, for a local implementation and for
 * another binder. It then drives a proxy over AdvertisingIdServiceStandIn through every call.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdStubTest {

    @Test
    public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
        assertNull(AdvertisingIdStub.asInterface(null));
        AdvertisingIdStub local = new AdvertisingIdStub() {
            public String getAdvertisingId() { return "local"; }
            public boolean isLimitAdTrackingEnabled() { return false; }
            public boolean setAdTrackingOptOut(boolean state) { return state; }
        };
        assertSame(local, AdvertisingIdStub.asInterface(local));
        // A binder that is not a local AdvertisingIdStub comes back wrapped in an
        // AdvertisingIdProxy.
        assertTrue(AdvertisingIdStub.asInterface(new AdvertisingIdServiceStandIn()) instanceof AdvertisingIdProxy);
    }

    @Test
    public void proxyCallsRunAsTransactions() throws RemoteException {
        AdvertisingIdServiceStandIn service = new AdvertisingIdServiceStandIn();
        AdvertisingIdService proxy = AdvertisingIdStub.asInterface(service);
        String id = proxy.getAdvertisingId();
        // The id has 36 characters and a second call returns the same one, so the service keeps a
        // single id.
        assertEquals(36, id.length());
        assertEquals(id, proxy.getAdvertisingId());
        assertSame(service, proxy.asBinder());

        assertFalse(proxy.isLimitAdTrackingEnabled());
        // Each opt-out call returns the state it set and the next isLimitAdTrackingEnabled reports
        // it, so the state round-trips through the service.
        assertTrue(proxy.setAdTrackingOptOut(true));
        assertTrue(proxy.isLimitAdTrackingEnabled());
        assertFalse(proxy.setAdTrackingOptOut(false));
        assertFalse(proxy.isLimitAdTrackingEnabled());
    }
}
