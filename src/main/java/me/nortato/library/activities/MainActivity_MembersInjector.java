/*
 * Dagger member injector that sets MainActivity's bus field from a Provider. injectMembers rejects
 * a null activity with NullPointerException, while the static injectBus assigns with no check.
 * Each call queries the provider anew.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Bus> busProvider;

  public MainActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Bus> busProvider) {
    return new MainActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(MainActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
