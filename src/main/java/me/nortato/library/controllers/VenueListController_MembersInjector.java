/*
 * Sets the Otto Bus field of a VenueListController from a provider. injectMembers rejects a null
 * instance, while the static injectBus skips that check. Both take a value from the provider on
 * each call.
 */
package me.nortato.library.controllers;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenueListController_MembersInjector implements MembersInjector<VenueListController> {
  private final Provider<Bus> busProvider;

  public VenueListController_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<VenueListController> create(Provider<Bus> busProvider) {
    return new VenueListController_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(VenueListController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(VenueListController instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
