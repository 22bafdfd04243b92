/*
 * Dagger member injector that sets LoginSelectionActivity's bus field from a Provider.
 * injectMembers rejects a null activity with NullPointerException, while the static injectBus
 * assigns the field with no check. Each call asks the provider again, so the Bus binding's scope
 * decides whether instances are shared.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginSelectionActivity_MembersInjector implements MembersInjector<LoginSelectionActivity> {
  private final Provider<Bus> busProvider;

  public LoginSelectionActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<LoginSelectionActivity> create(Provider<Bus> busProvider) {
    return new LoginSelectionActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(LoginSelectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(LoginSelectionActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
