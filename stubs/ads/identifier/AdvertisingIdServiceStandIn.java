package ads.identifier;

import android.os.Binder;
import android.os.Parcel;

import java.util.UUID;

/**
 * Stand-in for the advertising id service, which on a device runs in another app's process and
 * cannot be had here. It answers the proxy's transactions: 1 the id, 6 whether ad tracking is
 * limited, 2 set the opt-out (which 6 then reports).
 */
public class AdvertisingIdServiceStandIn extends Binder {

  private static final String DESCRIPTOR =
      "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

  /**
   * A fresh random id per instance; the real advertising id persists until reset.
   */
  private final String id = UUID.randomUUID().toString();
  private boolean optOut;

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
    if (code != 1 && code != 2 && code != 6) return false;
    data.enforceInterface(DESCRIPTOR);
    if (code == 2) optOut = ParcelUtils.readBoolean(data);
    reply.writeNoException();
    if (code == 1) {
      reply.writeString(id);
    } else {
      ParcelUtils.writeBoolean(reply, optOut);
    }
    return true;
  }
}
