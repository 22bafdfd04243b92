/*
 * Wraps ApplicationModule.provideOttoBus as a Factory that calls the module on every get and
 * throws NullPointerException on a null result. Holding a single bus is left to the DoubleCheck
 * wrapper in the component.
 */
package me.nortato.library.dagger.modules;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideOttoBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOttoBusFactory(ApplicationModule module) {  
    this.module = module;
  }

  @Override
  public Bus get() {  
    Bus result = module.provideOttoBus();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Bus> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideOttoBusFactory(module);  }

  /** Proxies {@link ApplicationModule#provideOttoBus()}. */
  public static Bus proxyProvideOttoBus(ApplicationModule instance) {  
    // Skips the null check done in get.
    return instance.provideOttoBus();
  }
}
