/*
 * Dagger member injector that fills the adapter's package-visible bus field from a Provider.
 * injectMembers throws NullPointerException for a null target. injectBus sets the field directly
 * without that check. Each injection calls the provider's get() once, so whether instances share
 * one bus depends on the provider.
 */
package me.nortato.library.adapters;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentCardPagerAdapter_MembersInjector
    implements MembersInjector<PaymentCardPagerAdapter> {
  private final Provider<Bus> busProvider;

  public PaymentCardPagerAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<PaymentCardPagerAdapter> create(Provider<Bus> busProvider) {
    return new PaymentCardPagerAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(PaymentCardPagerAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(PaymentCardPagerAdapter instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
