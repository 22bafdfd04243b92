/*
 * Assigns SplashActivity's bus from busProvider, either through injectMembers on an instance made
 * by create, which throws for a null activity, or through the static injectBus, which does not
 * check. A fresh get() is made on every call, so whether instances share a Bus is up to the
 * provider.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SplashActivity's bus field from the provider; the field must therefore not be private.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<Bus> busProvider;

  public SplashActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<Bus> busProvider) {
    return new SplashActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(SplashActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
