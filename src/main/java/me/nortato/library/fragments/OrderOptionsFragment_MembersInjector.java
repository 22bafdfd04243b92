/*
 * Fills the bus field of an OrderOptionsFragment from a Provider of the Otto Bus; create wraps the
 * provider, and injectMembers or injectBus call get on it once per fragment passed in.
 */
package me.nortato.library.fragments;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderOptionsFragment_MembersInjector
    implements MembersInjector<OrderOptionsFragment> {
  private final Provider<Bus> busProvider;

  public OrderOptionsFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<OrderOptionsFragment> create(Provider<Bus> busProvider) {
    return new OrderOptionsFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(OrderOptionsFragment instance) {
    // Unlike injectBus, a null fragment fails here with this message rather than at the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(OrderOptionsFragment instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
