/*
 * Declares the dependency graph built from ApplicationModule that the rest of the app pulls from.
 * Each inject overload takes an already created activity, fragment, adapter, view holder or helper
 * and fills its fields. provideBus hands the shared event bus to code that is not injected.
 * Callers first obtain one component from its Builder, then pass their objects to the overload
 * whose parameter type matches.
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.RewardsActivity;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.views.CategoryViewHolder;

/**
 * The scope ties the bus binding to the component; the implementation wraps that binding so one
 * Bus exists per component object.
 */
@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    void inject(SplashActivity activity);

    void inject(LoginSelectionActivity activity);

    void inject(PasswordActivity activity);

    void inject(MainActivity activity);

    void inject(RewardsActivity activity);

    void inject(PaymentActivity activity);

    void inject(ProductActivity activity);

    void inject(ProfileActivity activity);

    void inject(OrderActivity activity);

    // Overloads are picked by the argument's static type, so a subclass passed through a supertype
    // variable only gets the supertype's fields filled.
    void inject(OrderOptionsFragment fragment);

    void inject(ProfileCardsAdapter adapter);

    void inject(OrderItemListAdapter orderitemListAdapter);

    void inject(VenueListAdapter venueListAdapter);

    void inject(CategoryViewHolder viewHolder);

    void inject(NortatoSession nortatoSession);

    void inject(LocationProvider locationProvider);

    void inject(PaymentCardPagerAdapter paymentCardPagerAdapter);

    void inject(VenueListController venueListController);

    void inject(AppSettings appSettings);

    // Returns the same Bus instance that injected objects of this component receive.
    Bus provideBus();
}
