package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub side of {@link AdvertisingIdService}.
 */
public abstract class AdvertisingIdStub extends BinderBase implements AdvertisingIdService {
  /**
   * Retrieves the instance of {@link AdvertisingIdService} linked to the specified IBinder.
   */
  public static AdvertisingIdService asInterface(IBinder iBinder) {
    // A null binder yields null rather than a proxy.
    if (iBinder == null) {
      return null;
    }
    IInterface localInterface = iBinder
        .queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    // In the service's own process the local object is returned directly. Otherwise calls go
    // through a proxy.
    if (localInterface instanceof AdvertisingIdService)
      return (AdvertisingIdService) localInterface;
    return new AdvertisingIdProxy(iBinder);
  }
}
