/*
 * Tells Dagger how to build the venue repository, which takes no arguments.
 */
package me.nortato.library.dagger.modules;

import dagger.Module;
import dagger.Provides;

import me.nortato.library.respositories.VenueRepositoryImpl;

/**
 * Repository bindings. Unscoped: each request builds a new VenueRepositoryImpl.
 */
@Module
public class RespositoryModule {

    @Provides
    VenueRepositoryImpl provideVenueRepository() {
        return new VenueRepositoryImpl();
    }
}
