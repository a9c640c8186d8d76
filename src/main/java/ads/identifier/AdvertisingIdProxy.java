package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The implementation of {@code AdvertisingIdService} in proxy format.
 * In other words, this is the IPC code running in the client's process
 * used to access the real {@code AdvertisingIdService} running in the server's
 * process.
 */
public final class AdvertisingIdProxy extends AdvertisingIdBase implements AdvertisingIdService {

  AdvertisingIdProxy(IBinder remote) {
    super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getAdvertisingId() throws RemoteException {
    Parcel data = newRequestParcel();
    // Transaction codes (1, 6, 2) must match the service's numbering, and each reply is read in
    // the order the service wrote it.
    Parcel reply = transactAndRead(1, data);
    String id = reply.readString();
    // transactAndRead hands back the reply unrecycled, so every method recycles it once the value
    // is read.
    reply.recycle();
    return id;
  }

  @Override
  public final boolean isLimitAdTrackingEnabled() throws RemoteException {
    Parcel data = newRequestParcel();
    Parcel reply = transactAndRead(6, data);
    boolean enabled = ParcelUtils.readBoolean(reply);
    reply.recycle();
    return enabled;
  }

  @Override
  public final boolean setAdTrackingOptOut(boolean optOut) throws RemoteException {
    Parcel data = newRequestParcel();
    ParcelUtils.writeBoolean(data, optOut);

    Parcel reply = transactAndRead(2, data);
    boolean state = ParcelUtils.readBoolean(reply);
    reply.recycle();
    return state;
  }
}
