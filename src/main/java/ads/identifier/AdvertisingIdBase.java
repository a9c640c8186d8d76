package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder proxies, such as the advertising id service's: writes the interface token
 * of the given descriptor and runs transactions on the remote binder.
 */
public abstract class AdvertisingIdBase implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected AdvertisingIdBase(IBinder binder, String descriptor) {
    this.remote = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  /**
   * Returns the reply for the caller to read and recycle. The request parcel is always recycled
   * here, and a reply whose transaction raised an exception is recycled before rethrowing.
   */
  protected final Parcel transactAndRead(int id, Parcel parcel) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(id, parcel, reply, 0);
      // Rethrows any exception the service wrote into the reply before the caller reads data.
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      parcel.recycle();
    }
    return reply;
  }
}
