/*
 * Sets the activity's bus from busProvider in one of two ways. One is an instance from create,
 * whose injectMembers rejects a null activity. The other is the static injectBus, which does no
 * null check. Each call asks the provider again, so whether the same Bus comes back depends on the
 * provider.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ProductActivity's bus field from the provider; the field must therefore not be private.
 */
public final class ProductActivity_MembersInjector implements MembersInjector<ProductActivity> {
  private final Provider<Bus> busProvider;

  public ProductActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProductActivity> create(Provider<Bus> busProvider) {
    return new ProductActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProductActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(ProductActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
