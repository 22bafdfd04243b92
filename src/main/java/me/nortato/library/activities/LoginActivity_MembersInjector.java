/*
 * Dagger members injector that fills LoginActivity's bus field from a Provider, querying it on
 * each injection. injectMembers rejects a null activity with a NullPointerException, while the
 * static injectBus assigns directly without that check.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<Bus> busProvider;

  public LoginActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<Bus> busProvider) {
    return new LoginActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(LoginActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
