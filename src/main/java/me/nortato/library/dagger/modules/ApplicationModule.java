/*
 * Supplies the event bus, a Volley request queue and a location provider to the Dagger graph. The
 * last two are built from the application instance passed in at construction. The LocationManager
 * the provider needs is injected from elsewhere in the graph.
 */
package me.nortato.library.dagger.modules;

import android.location.LocationManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import me.nortato.library.NortatoApplication;
import me.nortato.library.http.OkHttpStack;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.location.LocationProviderImpl;

/**
 * Application-wide bindings. Only the Bus is scoped: one per component. The request queue and
 * the location provider are built anew on each request.
 */
@Module
public class ApplicationModule {

    /**
     * Held for the module's lifetime; both the request queue and the location provider read it.
     */
    private final NortatoApplication application;

    public ApplicationModule(NortatoApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Bus provideOttoBus() {
        return new Bus();
    }

    /**
     * A queue like the application's own: Volley over the application's legacy OkHttp client.
     */
    @Provides
    RequestQueue provideRequestQueue() {
        return Volley.newRequestQueue(application, new OkHttpStack(application.getOkHttpClient()));
    }

    @Provides
    LocationProvider provideLocationProvider(LocationManager locationManager) {
        // Each call wraps the injected LocationManager in a fresh provider bound to the
        // application.
        return new LocationProviderImpl(application, locationManager);
    }
}
