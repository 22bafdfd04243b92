/*
 * Supplies LocationProvider instances by reading a LocationManager from its provider and passing
 * it to ApplicationModule.provideLocationProvider. This happens on every get, with no caching, and
 * a null result is rejected.
 */
package me.nortato.library.dagger.modules;

import android.location.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.nortato.library.other.location.LocationProvider;

public final class ApplicationModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
  private final ApplicationModule module;
  private final Provider<LocationManager> locationManagerProvider;

  public ApplicationModule_ProvideLocationProviderFactory(ApplicationModule module, Provider<LocationManager> locationManagerProvider) {  
    this.module = module;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public LocationProvider get() {  
    // The manager is fetched on each call, so the scoping of its provider decides whether the same
    // LocationManager is reused.
    LocationProvider result = module.provideLocationProvider(locationManagerProvider.get());
    if (result == null) {
      // Null is refused here, so callers of get never receive null.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<LocationProvider> create(ApplicationModule module, Provider<LocationManager> locationManagerProvider) {  
    return new ApplicationModule_ProvideLocationProviderFactory(module, locationManagerProvider);  }

  /** Proxies {@link ApplicationModule#provideLocationProvider(LocationManager)}. */
  public static LocationProvider proxyProvideLocationProvider(ApplicationModule instance, LocationManager locationManager) {  
    // This is a direct call with no null check, unlike get, so a null from the module is returned
    // as is.
    return instance.provideLocationProvider(locationManager);
  }
}
