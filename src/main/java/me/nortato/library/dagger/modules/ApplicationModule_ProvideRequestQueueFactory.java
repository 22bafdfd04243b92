/*
 * Wraps ApplicationModule.provideRequestQueue as a Factory for a Volley RequestQueue. Each get
 * calls the module again without caching, and a null result becomes a NullPointerException.
 */
package me.nortato.library.dagger.modules;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideRequestQueueFactory implements Factory<RequestQueue> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRequestQueueFactory(ApplicationModule module) {  
    this.module = module;
  }

  @Override
  public RequestQueue get() {  
    RequestQueue result = module.provideRequestQueue();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<RequestQueue> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideRequestQueueFactory(module);  }

  /** Proxies {@link ApplicationModule#provideRequestQueue()}. */
  public static RequestQueue proxyProvideRequestQueue(ApplicationModule instance) {  
    // Same module call as get but without the null check, so a null passes straight through to the
    // caller.
    return instance.provideRequestQueue();
  }
}
