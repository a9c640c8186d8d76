/*
 * Fixes the descriptor string every subclass registers under, so an asInterface query with that
 * string finds the stub itself.
 */
package ads.identifier;

import app.ipc.BaseStub;

/**
 * The stub side of the advertising id service: a Binder registered under its descriptor.
 */
public abstract class BinderBase extends BaseStub {

  protected BinderBase() {
    super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }
}
