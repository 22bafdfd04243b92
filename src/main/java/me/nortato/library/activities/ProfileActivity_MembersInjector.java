/*
 * Fills ProfileActivity's bus field from a provider, either through an injector instance (create,
 * then injectMembers) or through the static injectBus helper. injectMembers rejects a null
 * activity with a NullPointerException, while injectBus dereferences the activity without that
 * check.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
    private final Provider<Bus> busProvider;

    public ProfileActivity_MembersInjector(Provider<Bus> busProvider) {
        this.busProvider = busProvider;
    }

    public static MembersInjector<ProfileActivity> create(Provider<Bus> busProvider) {
        return new ProfileActivity_MembersInjector(busProvider);
    }

    @Override
    public void injectMembers(ProfileActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each call takes a fresh get() from the provider, so whether activities share one bus
            // is decided by the provider's binding.
            instance.bus = this.busProvider.get();
        }
    }

    public static void injectBus(ProfileActivity instance, Provider<Bus> busProvider) {
        instance.bus = busProvider.get();
    }
}
