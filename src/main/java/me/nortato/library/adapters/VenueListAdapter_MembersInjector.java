/*
 * Supplies the adapter's event bus by writing its package-visible bus field from a provider. The
 * instance method and the static helper both take a new value from the provider on every call, so
 * whether adapters share one bus depends on the provider.
 */
package me.nortato.library.adapters;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenueListAdapter_MembersInjector implements MembersInjector<VenueListAdapter> {
  private final Provider<Bus> busProvider;

  public VenueListAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<VenueListAdapter> create(Provider<Bus> busProvider) {
    return new VenueListAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(VenueListAdapter instance) {
    // An explicit check, so the failure states the cause instead of surfacing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(VenueListAdapter instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
