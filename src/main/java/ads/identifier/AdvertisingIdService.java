/*
 * Declares the three advertising id calls, which the binder proxy sends as transactions 1, 6 and 2
 * respectively.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface for advertising service.
 */
public interface AdvertisingIdService extends IInterface {

  String getAdvertisingId() throws RemoteException;

  boolean isLimitAdTrackingEnabled() throws RemoteException;

  boolean setAdTrackingOptOut(boolean state) throws RemoteException;

}
