/*
 * Fills RewardsActivity's bus field from a provider, either through an injector instance (create,
 * then injectMembers) or through the static injectBus helper. RewardsActivity registers this bus
 * in onCreate, so injection must happen before that call.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsActivity_MembersInjector implements MembersInjector<RewardsActivity> {
    private final Provider<Bus> busProvider;

    public RewardsActivity_MembersInjector(Provider<Bus> busProvider) {
        this.busProvider = busProvider;
    }

    public static MembersInjector<RewardsActivity> create(Provider<Bus> busProvider) {
        return new RewardsActivity_MembersInjector(busProvider);
    }

    @Override
    public void injectMembers(RewardsActivity instance) {
        // A null activity is rejected here with a NullPointerException; injectBus below
        // dereferences the activity without this check.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.bus = this.busProvider.get();
        }
    }

    public static void injectBus(RewardsActivity instance, Provider<Bus> busProvider) {
        instance.bus = busProvider.get();
    }
}
