/*
 * Dagger member injector for ProfileCardsAdapter. injectMembers throws NullPointerException for a
 * null target and otherwise sets bus from the provider; injectBus makes the same assignment
 * without the check. Each injection calls the provider's get() once.
 */
package me.nortato.library.adapters;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileCardsAdapter_MembersInjector
    implements MembersInjector<ProfileCardsAdapter> {
  private final Provider<Bus> busProvider;

  public ProfileCardsAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProfileCardsAdapter> create(Provider<Bus> busProvider) {
    return new ProfileCardsAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProfileCardsAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(ProfileCardsAdapter instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
