/*
 * Assigns the event bus to a NortatoSession for Dagger. injectMembers rejects a null instance with
 * a NullPointerException. injectBus does the same assignment without that check, so a null
 * instance fails at the field write instead. Whether sessions share one bus depends on what the
 * provider returns.
 */
package me.nortato.library.http.customer;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets NortatoSession.bus from the provider, calling get() once for each injection.
 */
public final class NortatoSession_MembersInjector implements MembersInjector<NortatoSession> {
  private final Provider<Bus> busProvider;

  public NortatoSession_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<NortatoSession> create(Provider<Bus> busProvider) {
    return new NortatoSession_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(NortatoSession instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(NortatoSession instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
