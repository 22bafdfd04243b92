/*
 * Exposes RespositoryModule.provideVenueRepository as a Factory of VenueRepositoryImpl. get calls
 * the module each time, so any reuse of one repository depends on the module itself, and a null
 * result is refused with NullPointerException.
 */
package me.nortato.library.dagger.modules;

import dagger.internal.Factory;

import me.nortato.library.respositories.VenueRepositoryImpl;

public final class RespositoryModule_ProvideVenueRepositoryFactory implements Factory<VenueRepositoryImpl> {
  private final RespositoryModule module;

  public RespositoryModule_ProvideVenueRepositoryFactory(RespositoryModule module) {  
    this.module = module;
  }

  @Override
  public VenueRepositoryImpl get() {  
    VenueRepositoryImpl result = module.provideVenueRepository();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<VenueRepositoryImpl> create(RespositoryModule module) {  
    return new RespositoryModule_ProvideVenueRepositoryFactory(module);  }

  /** Proxies {@link RespositoryModule#provideVenueRepository()}. */
  public static VenueRepositoryImpl proxyProvideVenueRepository(RespositoryModule instance) {  
    // Bypasses the null check in get and returns the module's value unchanged, null included.
    return instance.provideVenueRepository();
  }
}
