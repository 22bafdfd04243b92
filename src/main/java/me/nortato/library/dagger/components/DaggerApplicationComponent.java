/*
 * Implements the application component by building a memoized bus provider once per component
 * object. Alongside it, one members injector is built for each injectable type, and each inject
 * call is forwarded to the matching injector. Builder collects the required ApplicationModule,
 * build checks it, and the constructor runs initialize, so every field is set before any inject or
 * provideBus call can reach it. Four overloads use a no-op injector and leave their argument
 * untouched. The bus is created lazily, the first time its provider is read, and the same instance
 * then serves every injector and provideBus of this component.
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.LoginSelectionActivity_MembersInjector;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.MainActivity_MembersInjector;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PasswordActivity_MembersInjector;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.PaymentActivity_MembersInjector;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProductActivity_MembersInjector;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.ProfileActivity_MembersInjector;
import me.nortato.library.activities.RewardsActivity;
import me.nortato.library.activities.RewardsActivity_MembersInjector;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.activities.SplashActivity_MembersInjector;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.PaymentCardPagerAdapter_MembersInjector;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter_MembersInjector;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.adapters.VenueListAdapter_MembersInjector;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.controllers.VenueListController_MembersInjector;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.dagger.modules.ApplicationModule_ProvideOttoBusFactory;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.OrderOptionsFragment_MembersInjector;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.NortatoSession_MembersInjector;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.views.CategoryViewHolder;
import me.nortato.library.views.CategoryViewHolder_MembersInjector;

/**
 * Fields are written only in initialize, which runs once from the constructor, and are never
 * reassigned afterwards.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * DoubleCheck wrapper: the first get calls the module through the factory and stores the Bus,
   * and later gets return that stored instance.
   */
  private Provider<Bus> provideOttoBusProvider;
  /**
   * There is one injector field per type that has fields to fill; the types handled by no-op
   * overloads have no field here.
   */
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  private MembersInjector<LoginSelectionActivity> loginSelectionActivityMembersInjector;
  private MembersInjector<PasswordActivity> passwordActivityMembersInjector;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<RewardsActivity> rewardsActivityMembersInjector;
  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;
  private MembersInjector<ProductActivity> productActivityMembersInjector;
  private MembersInjector<ProfileActivity> profileActivityMembersInjector;
  private MembersInjector<OrderOptionsFragment> orderOptionsFragmentMembersInjector;
  private MembersInjector<ProfileCardsAdapter> profileCardsAdapterMembersInjector;
  private MembersInjector<VenueListAdapter> venueListAdapterMembersInjector;
  private MembersInjector<CategoryViewHolder> categoryViewHolderMembersInjector;
  private MembersInjector<NortatoSession> nortatoSessionMembersInjector;
  private MembersInjector<PaymentCardPagerAdapter> paymentCardPagerAdapterMembersInjector;
  private MembersInjector<VenueListController> venueListControllerMembersInjector;

  /**
   * The constructor is private so components come only from Builder.build, which has already
   * rejected a missing module.
   */
  private DaggerApplicationComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The bus provider must be assigned first, because each create call below receives the provider
   * field's current value; moving it later would hand the injectors null.
   */
  private void initialize(final Builder builder) {  
    // The factory keeps the builder's module and calls it on every get; the DoubleCheck around it
    // is what limits the result to a single Bus.
    this.provideOttoBusProvider = DoubleCheck.provider(ApplicationModule_ProvideOttoBusFactory.create(builder.applicationModule));
    // Every injector is given the same provider object rather than a Bus, so they all share the
    // one memoized instance.
    this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(provideOttoBusProvider);
    this.loginSelectionActivityMembersInjector = LoginSelectionActivity_MembersInjector.create(provideOttoBusProvider);
    this.passwordActivityMembersInjector = PasswordActivity_MembersInjector.create(provideOttoBusProvider);
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideOttoBusProvider);
    this.rewardsActivityMembersInjector = RewardsActivity_MembersInjector.create(provideOttoBusProvider);
    this.paymentActivityMembersInjector = PaymentActivity_MembersInjector.create(provideOttoBusProvider);
    this.productActivityMembersInjector = ProductActivity_MembersInjector.create(provideOttoBusProvider);
    this.profileActivityMembersInjector = ProfileActivity_MembersInjector.create(provideOttoBusProvider);
    this.orderOptionsFragmentMembersInjector = OrderOptionsFragment_MembersInjector.create(provideOttoBusProvider);
    this.profileCardsAdapterMembersInjector = ProfileCardsAdapter_MembersInjector.create(provideOttoBusProvider);
    this.venueListAdapterMembersInjector = VenueListAdapter_MembersInjector.create(provideOttoBusProvider);
    this.categoryViewHolderMembersInjector = CategoryViewHolder_MembersInjector.create(provideOttoBusProvider);
    this.nortatoSessionMembersInjector = NortatoSession_MembersInjector.create(provideOttoBusProvider);
    this.paymentCardPagerAdapterMembersInjector = PaymentCardPagerAdapter_MembersInjector.create(provideOttoBusProvider);
    this.venueListControllerMembersInjector = VenueListController_MembersInjector.create(provideOttoBusProvider);
  }

  @Override
  public void inject(SplashActivity activity) {  
    // Delegates to the injector prepared in initialize; the remaining typed overloads follow this
    // same pattern.
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LoginSelectionActivity activity) {  
    loginSelectionActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PasswordActivity activity) {  
    passwordActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {  
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RewardsActivity activity) {  
    rewardsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PaymentActivity activity) {  
    paymentActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProductActivity activity) {  
    productActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProfileActivity activity) {  
    profileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(OrderActivity activity) {  
    // No-op injector: the call returns without assigning anything on the activity.
    MembersInjectors.<OrderActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(OrderOptionsFragment fragment) {  
    orderOptionsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProfileCardsAdapter adapter) {  
    profileCardsAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(OrderItemListAdapter orderitemListAdapter) {  
    // Same no-op path as the OrderActivity overload; the adapter is left unchanged.
    MembersInjectors.<OrderItemListAdapter>noOp().injectMembers(orderitemListAdapter);
  }

  @Override
  public void inject(VenueListAdapter venueListAdapter) {  
    venueListAdapterMembersInjector.injectMembers(venueListAdapter);
  }

  @Override
  public void inject(CategoryViewHolder viewHolder) {  
    categoryViewHolderMembersInjector.injectMembers(viewHolder);
  }

  @Override
  public void inject(NortatoSession nortatoSession) {  
    nortatoSessionMembersInjector.injectMembers(nortatoSession);
  }

  @Override
  public void inject(LocationProvider locationProvider) {  
    // Same no-op path; nothing on the location provider is assigned.
    MembersInjectors.<LocationProvider>noOp().injectMembers(locationProvider);
  }

  @Override
  public void inject(PaymentCardPagerAdapter paymentCardPagerAdapter) {  
    paymentCardPagerAdapterMembersInjector.injectMembers(paymentCardPagerAdapter);
  }

  @Override
  public void inject(VenueListController venueListController) {  
    venueListControllerMembersInjector.injectMembers(venueListController);
  }

  @Override
  public void inject(AppSettings appSettings) {  
    // Same no-op path; the settings object is left unchanged.
    MembersInjectors.<AppSettings>noOp().injectMembers(appSettings);
  }

  @Override
  public Bus provideBus() {  
    // The first read makes the factory call module.provideOttoBus, which throws
    // NullPointerException if it returns null. Every later call returns the cached instance.
    return provideOttoBusProvider.get();
  }

  /**
   * Collects the one required module before a component can exist. Each build call creates a
   * separate component with its own bus.
   */
  public static final class Builder {
    /**
     * This stays null until applicationModule is called, and build refuses to proceed in that
     * state.
     */
    private ApplicationModule applicationModule;
    
    private Builder() {  
    }
    
    public ApplicationComponent build() {  
      // A missing module fails here with IllegalStateException naming the module class, instead of
      // later as a null module inside the bus factory.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
    
    /**
     * Null is rejected at once with NullPointerException. A second call replaces the first module,
     * and returning this allows chaining into build.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {  
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
