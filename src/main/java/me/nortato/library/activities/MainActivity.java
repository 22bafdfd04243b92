/*
 * Main screen that shows venues as a list or on a Google map. The user can switch between pickup
 * and delivery, search venues by name, pick a delivery address by moving the map, and open a
 * venue's menu. onCreate either goes straight to a locked venue's menu or requests the map,
 * handles a push intent and fills the address bar. onResume then loads venues through
 * refreshVenues, whose result is matched against the markers in mMarkerHashMap and pushed into the
 * list controller. The viewMode field decides which controls setView shows, what a marker tap
 * does, which coordinates updateLocationAddress looks up and what refreshVenues asks for. Opening
 * a menu fetches its categories, then counts them before starting ProductActivity.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.events.VenueListClickEvent;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.fragments.modals.EmptyMenuModalFragment;
import me.nortato.library.fragments.modals.ErrorLoadingMenuModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AddressLookup;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.location.LocationProviderImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.maps.MapStateListener;
import me.nortato.library.other.ui.maps.TouchableMapFragment;
import me.nortato.library.other.ui.maps.VenueMapMarker;
import me.nortato.library.respositories.MenuRepository;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * HashMap with Integer keys holds the markers, which is why the sparse-array lint check is
 * suppressed. The runtime-permissions annotation drives the generated
 * MainActivityPermissionsDispatcher used for the location check.
 */
@SuppressLint("UseSparseArrays")
@RuntimePermissions
public class MainActivity extends NavigationActivity implements OnMapReadyCallback {

    /**
     * Markers keyed by venue id. updateMapMarkers replaces this map with a new instance on each
     * venue load, so hold no reference to the map object itself across a refresh.
     */
    @NonNull private HashMap<Integer, VenueMapMarker> mMarkerHashMap = new HashMap<>();
    /**
     * Latest venue list from the repository, replaced by each successful refreshVenues or doSearch
     * call and shared by the marker and list updates.
     */
    @NonNull private ArrayList<Venue> mVenues = new ArrayList<>();
    /**
     * Marker whose pin is drawn highlighted and whose card is shown. It is null when nothing is
     * selected, and deselectVenueMarker is the only place that clears it back to null.
     */
    private VenueMapMarker mSelectedVenueMarker;

    @Inject Bus bus;

    /**
     * These three collaborators are built in onCreate rather than injected, so they are null until
     * onCreate has run.
     */
    LocationProvider locationProvider;
    VenueRepositoryImpl venueRepository;
    MenuRepository menuRepository;

    @BindView(R.id.nav_button) MaterialMenuView navButton;
    @BindView(R.id.nav_drawer) DrawerLayout navDrawer;
    @BindView(R.id.nav_view) NavigationView navView;
    @BindView(R.id.address_bar) RelativeLayout addressBar;
    @BindView(R.id.address_label) TextView addressType;
    @BindView(R.id.address_toggle) ImageView addressToggleButton;
    @BindView(R.id.filter_address) TextView addressText;
    @BindView(R.id.venue_list_title) AutoResizeTextView venueListTitle;
    @BindView(R.id.delivery_toggle_button) RelativeLayout deliveryToggleButton;
    @BindView(R.id.delivery_toggle_foreground) RelativeLayout deliveryToggleHighlight;
    @BindView(R.id.toggle_pickup_text) TextView pickupText;
    @BindView(R.id.toggle_delivery_text) TextView deliveryText;
    @BindView(R.id.user_location_button) ImageView userLocationButton;
    @BindView(R.id.loading_spinner) LottieAnimationView loadingSpinner;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.delivery_pin) ImageView deliveryPin;
    @BindView(R.id.delivery_error_view) LinearLayout deliveryErrorView;
    @BindView(R.id.search_toggle) ImageView searchToggleButton;
    @BindView(R.id.floating_search_view) FloatingSearchView floatingSearchView;

    VenueListController venueListController;

    /**
     * Created once in onCreate. setToggleIcon compares drawables by identity, so these same
     * instances must be passed every time for its "already showing" check to work.
     */
    private Drawable searchCloseIcon;
    private Drawable searchIcon;
    private Drawable addressEditIcon;
    private Drawable addressSelectIcon;

    private TouchableMapFragment mapFragment;
    NortatoProgressDialog dialog;

    /**
     * Collects the menu and category-count subscriptions so onDestroy can cancel them in one call.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    ViewMode viewMode = ViewMode.LIST;
    /**
     * Map zoom used when centring on the user. locateUser flips it between 14 and 17 on each tap.
     */
    private float zoomLevel = 14;
    /**
     * True from the start of a menu load until its category count is handled. While it is set,
     * loadMenuForVenue(Intent) ignores push intents.
     */
    boolean productActivityStarted = false;
    /**
     * Refreshed from AppSettings on every onResume. setView reads it to decide whether to fade the
     * address bar.
     */
    boolean isDeliveryModeAllowed = false;

    /**
     * LIST shows the venue list, SEARCH shows the map with the search bar, and EDIT shows the map
     * with a centre pin for choosing a delivery address.
     */
    private enum ViewMode {LIST, SEARCH, EDIT}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Injection must happen before onStart, which registers the injected bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // Binding needs the layout inflated by setContentView above, otherwise the @BindView
        // lookups find nothing.
        ButterKnife.bind(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        searchCloseIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_nav_close, null);
        searchIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_nav_search, null);
        addressEditIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_edit, null);
        addressSelectIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_done, null);
        // With the map disabled there is nothing to search on, so the toggle is hidden.
        // setToggleIcon also returns early in that case.
        searchToggleButton.setVisibility(AppSettings.isMapDisabled() ? View.GONE : View.VISIBLE);

        // The address toggle starts hidden and empty. setDeliveryModeActive or setView later give
        // it an icon, and setToggleIcon makes it visible.
        addressToggleButton.setVisibility(View.GONE);
        addressToggleButton.setImageDrawable(null);
        setupNavigationDrawer(navButton, navDrawer, navView);
        dialog = new NortatoProgressDialog(this);
        locationProvider = new LocationProviderImpl(this, (LocationManager) getSystemService(LOCATION_SERVICE));
        venueRepository = new VenueRepositoryImpl();
        menuRepository = new MenuRepositoryImpl();
        swipeRefreshLayout.setOnRefreshListener(() -> refreshVenues(false));
        if (AppSettings.isWhiteLabelApp()) venueListTitle.setText(R.string.app_name);
        if (Utils.getCurrentMenuItem() == null) Utils.setCurrentMenuItem(R.id.nav_item_map);

        // The list starts hidden. The map also starts invisible behind the loading spinner, until
        // setView switches to SEARCH or EDIT.
        venueListController = new VenueListController(swipeRefreshLayout);
        venueListController.hideList();

        mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getView().setVisibility(View.INVISIBLE);
        userLocationButton.setVisibility(View.INVISIBLE);
        deliveryToggleButton.setVisibility(View.GONE);
        floatingSearchView.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);

        // A locked venue skips the map, search and navigation entirely and opens that venue's menu
        // at once. refreshVenues also returns early in this mode.
        if (AppSettings.isVenueLocked()) {
            searchToggleButton.setVisibility(View.GONE);
            navButton.setVisibility(View.GONE);
            userLocationButton.setVisibility(View.GONE);
            loadMenuForVenue(AppSettings.getLockedVenueId());
        } else {
            if (!AppSettings.isMapDisabled()) {
                // onMapReady is called back once the map is ready; without this call no markers or
                // map listeners are ever set up.
                mapFragment.getMapAsync(this);
            }
            // Opens a menu only when the activity was launched from a push carrying a venue id.
            // The address bar and search bar are set up afterwards.
            loadMenuForVenue(this.getIntent());
            updateLocationAddress();
            setupSearchBar();
        }
    }

    /**
     * Swaps the icon of a toggle, hiding the view (GONE) when drawable is null. With system
     * animations on, the icon slides 200px right over 150ms and back over another 150ms, and the
     * swap happens at the far point. With animations off, the swap is instant. The call is a no-op
     * when the map is disabled or when the same drawable instance is already set.
     */
    private void setToggleIcon(ImageView view, Drawable drawable) {
        if (AppSettings.isMapDisabled()) return;
        if (drawable == view.getDrawable()) return;
        if (Utils.isSystemAnimationsEnabled()) {
            // Slide the view out and back, swapping the icon at the turning point
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0f, 200f).setDuration(150);
            anim.setRepeatCount(1);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) { }
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) {
                    view.setImageDrawable(drawable);
                    view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
            });
            anim.start();
        } else {
            view.setImageDrawable(drawable);
            view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null map means the map could not be created, so the Play Services error panel takes over.
     * Otherwise the map is handed to the fragment, the camera jumps to the user without animation,
     * and the camera, marker and click listeners are attached.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        if (map == null) {
            mapViewError();
            return;
        }
        mapFragment.setMap(map);
        moveMapToUserLocation(false);
        new MapStateListener(mapFragment, this) {
            @Override
            public void onMapSettled() {
                // After the camera stops: in EDIT, or when no delivery address is saved yet, the
                // address bar is looked up again. In delivery EDIT that lookup uses the camera
                // centre. In SEARCH, venues are reloaded for the new visible bounds.
                if (viewMode == ViewMode.EDIT || DeliveryAddress.getCurrentDeliveryAddress() == null) updateLocationAddress();
                if (viewMode == ViewMode.SEARCH) refreshVenues(false);
            }

            @Override
            public void onMapUnsettled() {
                Log.d("MapStuff", "MainActivity.onMapUnsettled");
                // Cancels any venue request still pending under the "getVenues" name, so a query
                // for the old camera position is dropped once the camera starts moving.
                NortatoApplication.getInstance().cancelPendingRequests("getVenues");
            }

            @Override
            public void onMapTouched() { }

            @Override
            public void onMapReleased() { }
        };

        // Marker taps do nothing in EDIT, so the map can be panned to an address freely. Returning
        // true in both branches consumes the tap, so the map's default marker behaviour does not
        // run. Padding is left in place because a card is shown again, and the tapped marker is
        // found by comparing marker ids across all tracked venues.
        mapFragment.getMap().setOnMarkerClickListener(marker -> {
            if (viewMode == ViewMode.EDIT) return true;
            deselectVenueMarker(false);
            venueListController.hideList();
            for(Map.Entry<Integer, VenueMapMarker> entry : mMarkerHashMap.entrySet()){
                if(entry.getValue().getMarker().getId().equals(marker.getId())){
                    mSelectedVenueMarker = entry.getValue();
                    showSelectedVenueMarker(false);
                    break;
                }
            }
            return true;
        });

        // Tapping empty map drops the selection, its card padding and the list. A non-empty search
        // query is also cleared and the unfiltered venues reloaded.
        mapFragment.getMap().setOnMapClickListener(latLng -> {
            deselectVenueMarker();
            venueListController.hideList();
            if (floatingSearchView.getQuery().length() > 0) {
                floatingSearchView.clearQuery();
                refreshVenues(false);
            }
        });
    }

    private void deselectVenueMarker() { deselectVenueMarker(true); }

    /**
     * The pin is restored to its unselected icon. Any exception from setIcon is swallowed, so the
     * field is still cleared to null afterwards. resetPadding false keeps the map's card padding
     * for a card that is about to be shown again.
     */
    private void deselectVenueMarker(boolean resetPadding) {
        if (resetPadding && mapFragment.getMap() != null) mapFragment.setVenueCardPadding(0);
        if (mSelectedVenueMarker != null) {
            try { mSelectedVenueMarker.getMarker().setIcon(mSelectedVenueMarker.getMapPin(this, false)); }
            catch (Exception ignored) {}
            mSelectedVenueMarker = null;
        }
    }

    /**
     * Filters the list to the selected venue, shows it as a card and pads the map by the card
     * height. It then recentres the camera below the marker at the current zoom. Example: a 300px
     * card at density 2.0 gives 150, half of which is 75, so the target is the screen point 75
     * pixels below the marker.
     */
    private void showVenueForSelectedMarker() {
        if (mSelectedVenueMarker != null) {
            venueListController.setFilter(mSelectedVenueMarker.getVenue());
            venueListController.setListHeight();
            venueListController.showList();
            int cardHeightPx = (int) getResources().getDimension(R.dimen.venue_card_height);
            mapFragment.setVenueCardPadding(cardHeightPx);
            CameraPosition.Builder builder = CameraPosition.builder();
            Point screenPoint = mapFragment.getMap().getProjection().toScreenLocation(mSelectedVenueMarker.getMarker().getPosition());
            int cardHeightDp = (int)(cardHeightPx/getResources().getDisplayMetrics().density);
            screenPoint.set(screenPoint.x, screenPoint.y + (cardHeightDp/2));
            builder.target(mapFragment.getMap().getProjection().fromScreenLocation(screenPoint));
            builder.zoom(mapFragment.getMap().getCameraPosition().zoom);
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * Highlights the pin, then shows the card. In EDIT, or when the marker is already on screen,
     * the card shows at once. Otherwise the camera first animates to the marker, using zoomLevel
     * when resetZoom is true and the current zoom otherwise, and the card is shown only when that
     * animation finishes. A cancelled animation leaves the pin highlighted with no card.
     */
    private void showSelectedVenueMarker(boolean resetZoom) {
        if (mSelectedVenueMarker != null) {
            mSelectedVenueMarker.getMarker().setIcon(mSelectedVenueMarker.getMapPin(this, true));
            if (viewMode == ViewMode.EDIT) {
                showVenueForSelectedMarker();
            } else {
                LatLng markerPos = mSelectedVenueMarker.getMarker().getPosition();
                if (mapFragment.isLatLngOnMap(markerPos)) {
                    showVenueForSelectedMarker();
                } else {
                    CameraPosition.Builder builder = CameraPosition.builder();
                    builder.target(markerPos);
                    builder.zoom(resetZoom ? zoomLevel : mapFragment.getMap().getCameraPosition().zoom);
                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            showVenueForSelectedMarker();
                        }

                        @Override
                        public void onCancel() { }
                    });
                }
            }
        }
    }

    @OnClick(R.id.address_toggle)
    void onDeliveryAddressClick() {
        // Flips between EDIT and LIST. From SEARCH this also enters EDIT.
        viewMode = viewMode == ViewMode.EDIT ? ViewMode.LIST : ViewMode.EDIT;
        setView();
    }

    @OnClick(R.id.search_toggle)
    void onSearchToggleClick() {
        // Flips between LIST and SEARCH. From EDIT this goes to LIST.
        viewMode = viewMode == ViewMode.LIST ? ViewMode.SEARCH : ViewMode.LIST;
        setView();
    }

    /**
     * Applies viewMode to the controls, always dropping any selection and its padding first. LIST
     * reapplies the stored delivery mode, which also refreshes venues. EDIT returns before the
     * address-bar step, so entering it leaves the bar as it was.
     */
    private void setView() {
        deselectVenueMarker();
        switch (viewMode) {
            case LIST:
                if (floatingSearchView.isSearchBarFocused()) floatingSearchView.clearSearchFocus();
                floatingSearchView.clearQuery();
                // Reapplying the stored mode restores the address toggle icon that EDIT replaced
                // with the select icon, and the address text that EDIT may have changed.
                setDeliveryModeActive(DeliveryAddress.isDeliveryModeActive());
                venueListController.toggleList();
                deliveryPin.setVisibility(View.GONE);
                deliveryErrorView.setVisibility(View.GONE);
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, searchIcon);
                break;
            case SEARCH:
                mapFragment.getView().setVisibility(View.VISIBLE);
                floatingSearchView.setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.GONE);
                venueListController.hideList();
                deliveryPin.setVisibility(View.GONE);
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, searchCloseIcon);
                deliveryErrorView.setVisibility(View.GONE);
                break;
            case EDIT:
                mapFragment.getView().setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.GONE);
                venueListController.hideList();
                deliveryPin.setVisibility(View.VISIBLE);
                userLocationButton.setVisibility(View.VISIBLE);
                setToggleIcon(searchToggleButton, null);
                setToggleIcon(addressToggleButton, addressSelectIcon);
                deliveryErrorView.setVisibility(View.GONE);
                return;
        }
        // Runs only when delivery is allowed and either SEARCH is being entered or the bar is
        // currently hidden. Target alpha is 0 for SEARCH and 1 otherwise. Visibility is set right
        // after the fade starts, so in SEARCH the bar is GONE whatever the fade's progress.
        if (isDeliveryModeAllowed && ((viewMode == ViewMode.SEARCH) | (addressBar.getVisibility() == View.GONE))) {
            int alpha = viewMode == ViewMode.SEARCH ? 0 : 1;
            if (Utils.isSystemAnimationsEnabled()) {
                ValueAnimator fade = ValueAnimator.ofFloat(alpha);
                fade.setDuration(700);
                fade.addUpdateListener(animation -> addressBar.setAlpha((Float)animation.getAnimatedValue()));
                fade.start();
            } else {
                addressBar.setAlpha(alpha);
            }
            addressBar.setVisibility(viewMode == ViewMode.SEARCH ? View.GONE : View.VISIBLE);
        }
    }

    private void loadOwnerVenuesOrMenu(int venueId) {
        // While an owner selection is pending, a venue tap picks the white-label owner rather than
        // opening a menu. The drawer is locked closed, and the nav button shows an arrow until
        // onBackPressed resets it, or a failed lookup puts them and the list back.
        if (AppSettings.isOwnerIdSelectionPending()) {
            navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navButton.animateState(MaterialMenuDrawable.IconState.ARROW);
            setToggleIcon(searchToggleButton, null);
            venueListController.hideList();
            // The tapped venue's settings supply the new owner id. It is stored as the locked
            // owner, the title shows the venue name and the venues are reloaded.
            venueRepository.getVenueById(venueId, venue -> {
                int newOwnerId = venue.getSettings().getSelectedWhiteLabelOwnerId();
                Log.d("MapStuff", "new ownerId: " + newOwnerId);
                venueListTitle.setText(venue.getName());
                AppSettings.setLockedOwnerId(newOwnerId);
                refreshVenues(false);
            }, error -> {
                // A failed lookup puts back the drawer, burger icon, search toggle and list hidden
                // above, leaving no owner selected.
                navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
                setToggleIcon(searchToggleButton, searchIcon);
                venueListController.showList();
            });
        } else {
            loadMenuForVenue(venueId);
        }
    }

    /**
     * Map-disabled builds just hide the list. Others block the screen with a non-cancelable
     * progress dialog while the menu categories are fetched on the io scheduler and delivered on
     * the main thread. Completion moves on to the category count; failure shows the error modal.
     */
    private void loadMenuForVenue(final int venueId) {
        if (AppSettings.isMapDisabled()) {
            venueListController.hideList();
        } else {
            dialog.setCancelable(false);
            dialog.show();
        }
        Subscription fetchCategoriesAndItems = menuRepository.fetchMenuCategories(venueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        if (dialog.isShowing()) dialog.dismiss();
                        startProductActivityForVenueId(venueId, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            ErrorLoadingMenuModalFragment fragment = new ErrorLoadingMenuModalFragment();
                            // An IllegalStateException while showing the modal is ignored, so a
                            // modal that cannot be shown at this moment is simply skipped.
                            fragment.show(getSupportFragmentManager());
                        } catch (IllegalStateException ignored) {}
                    }

                    @Override
                    public void onNext(Void aVoid) { }
                });

        // Kept so that onDestroy cancels the fetch, and the callbacks stop touching the dialog and
        // fragments of a destroyed activity.
        subscriptions.add(fetchCategoriesAndItems);
    }

    /**
     * Counts the categories stored for the venue. A count above zero starts ProductActivity with
     * the venue id and the animate flag as extras. Zero clears the current venue and shows the
     * empty-menu modal instead. Every onNext branch and onError reset productActivityStarted.
     */
    private void startProductActivityForVenueId(int venueId, boolean animate) {
        productActivityStarted = true;
        Subscription countSub = ProductCategoryDb.getCountForVenue(venueId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        try {
                            productActivityStarted = false;
                            ErrorLoadingMenuModalFragment fragment = new ErrorLoadingMenuModalFragment();
                            fragment.show(getSupportFragmentManager());
                        } catch (IllegalStateException ignored) { }
                    }

                    @Override
                    public void onNext(Long itemCount) {
                        if (itemCount > 0) {
                            Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                            intent.putExtra("animate_bottom", animate);
                            intent.putExtra("venue_id", venueId);
                            MainActivity.this.startActivity(intent);
                            productActivityStarted = false;
                        } else {
                            try {
                                productActivityStarted = false;
                                Venue.setCurrentVenue(null);
                                EmptyMenuModalFragment fragment = new EmptyMenuModalFragment();
                                fragment.show(getSupportFragmentManager());
                            } catch (IllegalStateException ignored) { }
                        }
                    }
                });

        subscriptions.add(countSub);
    }

    /**
     * Without a last known location, only the address label changes and the camera stays where it
     * is. Otherwise the camera is centred on the user at zoomLevel, animated or instant; the
     * camera step is skipped if the map or fragment is gone.
     */
    private void moveMapToUserLocation(boolean animate) {
        LatLng lastLatLng = locationProvider.getLastKnownLatLng();
        if (lastLatLng == null) {
            addressText.setText("Location Unknown");
            return;
        }

        if (mapFragment != null && mapFragment.getMap() != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(lastLatLng);
            builder.zoom(zoomLevel);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
            if (animate) mapFragment.getMap().animateCamera(cameraUpdate);
            else         mapFragment.getMap().moveCamera(cameraUpdate);
        }
    }

    /**
     * Called when the map came back null. If Play Services is not available, the map controls are
     * hidden and the error panel is shown. A user-resolvable status lets the button send Play's
     * resolution intent; otherwise a fatal message is shown and the button only closes. If Play
     * Services reports success, the screen finishes at once.
     */
    private void mapViewError() {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int playStatus = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        if (playStatus != ConnectionResult.SUCCESS) {
            userLocationButton.setVisibility(View.GONE);
            deliveryToggleButton.setVisibility(View.GONE);
            searchToggleButton.setVisibility(View.GONE);
            findViewById(R.id.map).setVisibility(View.GONE);
            findViewById(R.id.main_activity_error).setVisibility(View.VISIBLE);
            Button errorButton = findViewById(R.id.main_activity_error_button);

            if (googleApiAvailability.isUserResolvableError(playStatus)) {
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NortatoLog.w(getClass(), "Google Play Services are NOT up to date");
                            PendingIntent errorResolutionPendingIntent = googleApiAvailability
                                    .getErrorResolutionPendingIntent(getApplicationContext(), playStatus, 0);
                            // Send failures, or any other exception here, fall to the catch, which
                            // shows a toast. Both paths then finish the activity.
                            errorResolutionPendingIntent.send();
                            MainActivity.this.finish();
                        } catch (Exception pendingIntentException) {
                            pendingIntentException.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.check_internet, Toast.LENGTH_SHORT).show();
                            MainActivity.this.finish();
                        }
                    }
                });
            } else {
                NortatoLog.e(getClass(), "This device is not supported.");
                ((TextView) findViewById(R.id.main_activity_error_text)).setText(R.string.google_play_error_fatal);
                errorButton.setText(R.string.google_play_error_but_fatal);
                errorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.finish();
                    }
                });
            }
        } else {
            NortatoLog.e(getClass(), "map returned null and Google Play is up to date");
            finish();
        }
    }

    @OnClick(R.id.user_location_button)
    void onUserLocateClick() {
        // The generated dispatcher checks or requests ACCESS_FINE_LOCATION and calls locateUser
        // only once it is granted.
        MainActivityPermissionsDispatcher.locateUserWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void locateUser() {
        if (mapFragment != null && mapFragment.getMap() != null) {
            floatingSearchView.clearQuery();
            deselectVenueMarker();
            venueListController.hideList();
            // Each tap alternates the zoom: 14 goes to 17 and 17 back to 14. The query, selection
            // and list are cleared first so the move is not fought by a card.
            zoomLevel = zoomLevel == 14 ? 17 : 14;
            moveMapToUserLocation(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates restart after any permission result, whether granted or denied, before
        // the dispatcher routes the result.
        locationProvider.startLocationUpdates();
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.toggle_delivery_text)
    void onDeliveryToggleClick() {
        // The pickup/delivery switch is frozen while an address is being chosen.
        if (viewMode == ViewMode.EDIT) return;
        setDeliveryModeActive(true);
    }

    @OnClick(R.id.toggle_pickup_text)
    void onPickupToggleClick() {
        if (viewMode == ViewMode.EDIT) return;
        setDeliveryModeActive(false);
    }

    /**
     * Updates the switch UI, stores the mode and reloads the address and venues. Delivery slides
     * the highlight by its own width and shows the edit icon; pickup slides it back to 0 and hides
     * the icon. The stored mode's return value, named changed, becomes showSpinner in
     * refreshVenues, which also forces a full marker rebuild.
     */
    private void setDeliveryModeActive(boolean isDelivery) {
        if (isDelivery) {
            setToggleIcon(addressToggleButton, addressEditIcon);
            animateView(deliveryToggleHighlight, deliveryToggleHighlight.getWidth());
            addressType.setText(R.string.address_label_title_delivery);
        } else {
            setToggleIcon(addressToggleButton, null);
            animateView(deliveryToggleHighlight, 0);
            addressType.setText(R.string.address_label_title_takeaway);
        }
        pickupText.setTextColor(getResources().getColor(isDelivery ? R.color.app_primary : R.color.white));
        deliveryText.setTextColor(getResources().getColor(isDelivery ? R.color.white : R.color.app_primary));
        boolean changed = DeliveryAddress.setDeliveryModeState(isDelivery);
        updateLocationAddress();
        refreshVenues(changed);
    }

    private void animateView(View view, int offset) {
        // Overshoot tension 0.9 gives a slight bounce past the target over 500ms.
        view.animate().setInterpolator(new OvershootInterpolator(.9f)).setDuration(500).translationX(offset);
    }

    /**
     * Does nothing in SEARCH. In delivery outside EDIT, it only shows the saved delivery address,
     * if any, with no lookup. In delivery EDIT, the camera centre replaces the last known location
     * when the map is available; pickup uses the last known location. A null position shows
     * "Location Unknown" and makes the label start the locate flow. Otherwise the position is
     * reverse-geocoded and the label filled on the UI thread.
     */
    private void updateLocationAddress() {

        if (viewMode == ViewMode.SEARCH) return;

        LatLng latlng = locationProvider.getLastKnownLatLng();

        if (DeliveryAddress.isDeliveryModeActive()) {
            if (viewMode != ViewMode.EDIT) {
                if (DeliveryAddress.getCurrentDeliveryAddress() != null) {
                    addressText.setText(DeliveryAddress.getCurrentDeliveryAddress().getDisplayAddress(true));
                }
                return;
            } else {
                if (mapFragment != null && mapFragment.getMap() != null) {
                    latlng = mapFragment.getMap().getCameraPosition().target;
                }
            }
        }

        if (latlng == null) {
            addressText.setText("Location Unknown");
            addressText.setOnClickListener((v) -> MainActivityPermissionsDispatcher.locateUserWithPermissionCheck(this));
            return;
        } else addressText.setOnClickListener(null);

        AddressLookup.getAddressFromLatLng(latlng).continueWith(task -> {
           // A failed lookup is only logged, leaving the label showing its previous text.
           if (task.isFaulted()) {
               NortatoLog.e(MainActivity.class, "Error Fetching Address for Map Centre");
               task.getError().printStackTrace();
           } else {
               Address address = task.getResult();

               // The street is "subThoroughfare thoroughfare": "12" and "High St" give "12 High
               // St". A house number without a street is dropped, and no thoroughfare leaves the
               // street null.
               String streetAddress = null;
               if (address.getThoroughfare() != null) {
                   streetAddress = address.getThoroughfare();
                   if (address.getSubThoroughfare() != null) {
                       streetAddress = address.getSubThoroughfare() + " " + streetAddress;
                   }
               }

               DeliveryAddress deliveryAddress = new DeliveryAddress()
                       .setLatitude(address.getLatitude())
                       .setLongitude(address.getLongitude())
                       .setStreetAddress(streetAddress)
                       .setCity(address.getLocality())
                       .setState(address.getAdminArea())
                       .setPostCode(address.getPostalCode())
                       .setCountryCode(address.getCountryCode());

               // Delivery mode is read again here because it may have changed while the lookup
               // ran. In delivery mode, the looked-up address becomes the current one and is
               // marked unconfirmed.
               if (DeliveryAddress.isDeliveryModeActive()) {
                   DeliveryAddress.setCurrentDeliveryAddress(deliveryAddress);
                   DeliveryAddress.setHasAddressBeenConfirmed(false);
               }
               addressText.setText(deliveryAddress.getDisplayAddress(DeliveryAddress.isDeliveryModeActive()));
           }
           // The continuation has no result of its own; it returns null.
           return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Loads venues for the current mode. A locked venue makes this a no-op. showSpinner both shows
     * the pull-to-refresh spinner and forces updateMapMarkers to rebuild every marker. SEARCH adds
     * the query and the visible map bounds. Delivery mode sets the delivery order type and uses
     * the saved address's position instead of the user's last known location, when both
     * coordinates are present.
     */
    private void refreshVenues(boolean showSpinner) {
        if (AppSettings.isVenueLocked()) return;
        Log.d("MapStuff", "MainActivity.refreshVenues");

        if (showSpinner) swipeRefreshLayout.setRefreshing(true);

        VenueLoadParams params = new VenueLoadParams();
        if (viewMode == ViewMode.SEARCH) {
            if (floatingSearchView.getQuery().length() > 0) params.setVenueName(floatingSearchView.getQuery());
            if (mapFragment != null && mapFragment.getMap() != null) params.setMapBounds(mapFragment.getMap().getProjection().getVisibleRegion().latLngBounds);
        }

        params.setUserLocation(locationProvider.getLastKnownLatLng());

        if (DeliveryAddress.isDeliveryModeActive()) {
            params.setOrderType(VenueLoadParams.DELIVER_ADDRESS);
            if (DeliveryAddress.getCurrentDeliveryAddress() != null) {
                if (DeliveryAddress.getCurrentDeliveryAddress().getLatitude() != null && DeliveryAddress.getCurrentDeliveryAddress().getLongitude() != null) {
                    params.setUserLocation(DeliveryAddress.getCurrentDeliveryAddress().getLocation());
                }
            }
        }

        venueRepository.getVenues(params, (venues) -> {
            mVenues = venues;
            updateMapMarkers(showSpinner);
            showVenuesList();
        }, (error) -> {
            NortatoLog.e(MainActivity.class, "Error Loading Venues by Location");
            error.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                try {
                    ConnectionErrorModalFragment modal = new ConnectionErrorModalFragment();
                    modal.show(getSupportFragmentManager());
                } catch (IllegalStateException ignored) {}
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to super. The push handling in loadMenuForVenue(Intent) is called from
        // onCreate, not from here.
        super.onNewIntent(intent);
    }

    /**
     * Acts only on intents flagged "fromPush" with a venue_id above 0; a missing id reads as 0 and
     * is ignored. It is also skipped while a menu load is in progress.
     */
    private void loadMenuForVenue(@NonNull Intent intent) {
        if (productActivityStarted) return;
        if (intent.getBooleanExtra("fromPush", false)) {
            int venueId = intent.getIntExtra("venue_id", 0);
            if (venueId > 0) {
                loadMenuForVenue(venueId);
            }
        }
    }

    /**
     * Adds one marker per venue and records it under the venue id, only while the map exists.
     * Markers start transparent. With 100 or fewer venues, those on screen fade in over 250ms; the
     * rest appear at full alpha at once. Example: 150 venues all appear instantly with no fade.
     */
    private void addNewMarkersToMap(List<Venue> venues) {
        if (mapFragment != null && mapFragment.getMap() != null) {
            boolean fadeIn = venues.size() <= 100;
            for (Venue venue: venues) {
                VenueMapMarker venueMapMarker = new VenueMapMarker(venue);
                MarkerOptions options = new MarkerOptions()
                        .position(venue.getLatLng())
                        .title(venue.getName());
                Marker mapMarker = mapFragment.getMap().addMarker(options);
                mapMarker.setIcon(venueMapMarker.getMapPin(MainActivity.this, false));
                mapMarker.setAlpha(0.0f);
                venueMapMarker.setMarker(mapMarker);
                mMarkerHashMap.put(venue.getId(), venueMapMarker);
                if (fadeIn && mapFragment.isLatLngOnMap(venue.getLatLng())) {
                    ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                    alphaAnim.setDuration(250);
                    alphaAnim.addUpdateListener(animation -> mapMarker.setAlpha((float)animation.getAnimatedValue()));
                    alphaAnim.start();
                } else {
                    mapMarker.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Reconciles markers with mVenues. forceReset builds a marker for every venue and removes all
     * old ones. Otherwise markers are reused by venue id, new venues get new markers, and markers
     * for venues no longer returned are removed. Example: old markers for ids 1, 2 and 3 and new
     * venues 2, 3 and 4 keep 2 and 3, add 4 and remove 1.
     */
    private void updateMapMarkers(boolean forceReset) {
        Log.d("MapStuff", "MainActivity.updateMapMarkers");

        HashMap<Integer, VenueMapMarker> oldVenueHashMap = new HashMap<>();
        // The old markers are copied before the field is replaced. The loop at the end removes
        // whatever is left in this copy from the map.
        oldVenueHashMap.putAll(mMarkerHashMap);
        mMarkerHashMap = new HashMap<>();

        if (forceReset) {
            addNewMarkersToMap(mVenues);
        } else {
            ArrayList<Venue> newVenues = new ArrayList<>();
            for (Venue venue : mVenues) {
                if (oldVenueHashMap.containsKey(venue.getId())) {
                    mMarkerHashMap.put(venue.getId(), oldVenueHashMap.get(venue.getId()));
                    oldVenueHashMap.remove(venue.getId());
                } else {
                    newVenues.add(venue);
                }
            }
            addNewMarkersToMap(newVenues);
        }

        for (Map.Entry<Integer, VenueMapMarker> marker : oldVenueHashMap.entrySet()) {
            marker.getValue().getMarker().remove();
        }
    }

    private void showVenuesList() {
        Log.d("MapStuff", "MainActivity.showVenuesList");
        // Stops the pull-to-refresh spinner, which refreshVenues may have started.
        swipeRefreshLayout.setRefreshing(false);
        venueListController.updateAdapter(mVenues, viewMode == ViewMode.SEARCH);
        // The delivery error panel appears only in LIST, in delivery mode, when the load returned
        // no venues.
        deliveryErrorView.setVisibility(viewMode == ViewMode.LIST && DeliveryAddress.isDeliveryModeActive() && mVenues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Frames the venue together with the user's last known location, when one exists, with 100dp
     * of padding. A null venue does nothing.
     */
    private void showVenueInRelationToUser(Venue venue) {
        if (venue != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (locationProvider.getLastKnownLatLng() != null) {
                builder.include(locationProvider.getLastKnownLatLng());
            }
            builder.include(venue.getLatLng());

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dipToPx(100));
            mapFragment.getMap().animateCamera(cu);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates run only between onResume and onPause.
        locationProvider.stopLocationUpdates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events (list clicks, login changes) reach this activity only between onStart and
        // onStop.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        // Each resume re-reads the delivery setting, restarts location updates and reloads venues
        // without the spinner. Returning from ProductActivity therefore refreshes the map and
        // list.
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        enableDeliveryUI();
        locationProvider.startLocationUpdates();
        refreshVenues(false);
    }

    /**
     * Shows the pickup/delivery switch only when delivery is enabled. The address bar follows it
     * but stays hidden in SEARCH.
     */
    private void enableDeliveryUI() {
        isDeliveryModeAllowed = AppSettings.isDeliveryModeEnabled();
        deliveryToggleButton.setVisibility(isDeliveryModeAllowed ? View.VISIBLE : View.GONE);
        if (isDeliveryModeAllowed) {
            addressBar.setVisibility(viewMode == ViewMode.SEARCH ? View.GONE : View.VISIBLE);
        } else {
            addressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mapFragment makes the null checks in later async callbacks skip their map work.
        mapFragment = null;
        subscriptions.unsubscribe();
        // Otto throws when unregistering an object that is not registered, which is the usual case
        // here after onStop, so the exception is swallowed.
        try {
            bus.unregister(this);
        } catch (Exception ignored) {}
    }

    @Subscribe
    public void onVenueListClick(VenueListClickEvent event) {
        // Both kinds of venue click go through loadOwnerVenuesOrMenu, so an owner selection in
        // progress takes priority over opening a menu.
        loadOwnerVenuesOrMenu(event.getVenueId());
    }

    @Subscribe
    public void onVenueListItemClick(VenueListController.VenueListItemClickEvent event) {
        loadOwnerVenuesOrMenu(event.getVenue().getId());
    }

    @Subscribe
    public void onLoginOutEvent(NortatoSession.LogInOutEvent event) {
        // Login and logout reload the venues.
        refreshVenues(false);
        logInOutListener(event); // Otto finds @Subscribe methods on the registered class only
    }

    /**
     * Default back behaviour applies unless owner selection is enabled and an owner is locked. In
     * that case, back with the list open undoes the selection: it unlocks the drawer, resets the
     * title and the owner id to 0, removes every marker and reloads. With the list closed, back
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!AppSettings.isOwnerIdSelectable() || !AppSettings.isOwnerLocked()) {
            super.onBackPressed();
        } else {
            if (venueListController.isOpen()) {
                navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
                venueListTitle.setText(R.string.app_name);
                AppSettings.setLockedOwnerId(0);
                for (Map.Entry<Integer, VenueMapMarker> marker : mMarkerHashMap.entrySet()) {
                    marker.getValue().getMarker().remove();
                }
                mMarkerHashMap.clear();
                mapFragment.getView().setVisibility(AppSettings.isMapDisabled() ? View.GONE : View.VISIBLE);
                setToggleIcon(searchToggleButton, null);
                venueListController.hideList();
                refreshVenues(false);
            }
        }
    }

    @OnClick(R.id.title_bar)
    void onTitleClick() {
    }

    @OnTouch(R.id.delivery_pin)
    boolean onDeliveryPinTouch() {
        // Returning false leaves the touch unconsumed, so it passes through the pin.
        return false;
    }

    /**
     * Wires the floating search bar. Query edits past two characters fetch suggestions, the search
     * key fetches and shows the list, and a suggestion selects its venue's marker. Home returns to
     * LIST. Focus or clearing drops the selection, and clearing also reloads venues.
     */
    private void setupSearchBar() {
        floatingSearchView.setDismissFocusOnItemSelection(true);
        floatingSearchView.setShowSearchKey(true);
        floatingSearchView.setOnQueryChangeListener((oldQuery, newQuery) -> {
            Log.d("MapStuff", "MainActivity.floating.SearchView.onQueryChanged");
            // Going from text to empty clears the suggestions. Any query of three or more
            // characters searches without opening the list: "pi" does nothing, "piz" searches.
            if (!oldQuery.equals("") && newQuery.equals("")) {
                floatingSearchView.clearSuggestions();
            } else if (newQuery.length() > 2) {
                doSearch(newQuery, false);
            }
        });
        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSuggestionClick");
                // Suggestions are the Venue objects passed to swapSuggestions, so the cast holds.
                // A venue with no tracked marker leaves the selection null, and
                // showSelectedVenueMarker then does nothing.
                mSelectedVenueMarker = mMarkerHashMap.get(((Venue)searchSuggestion).getId());
                showSelectedVenueMarker(true);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                Log.d("MapStuff", "MainActivity.floating.SearchView.onSearchAction");
                doSearch(currentQuery, true);
            }
        });
        floatingSearchView.setOnHomeActionClickListener(() -> {
            viewMode = ViewMode.LIST;
            setView();
        });
        floatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                deselectVenueMarker();
                venueListController.hideList();
            }

            @Override
            public void onFocusCleared() { }
        });
        floatingSearchView.setOnClearSearchActionListener(() -> {
            deselectVenueMarker();
            venueListController.hideList();
            refreshVenues(false);
        });
    }

    /**
     * Searches by name with the delivery order type when delivery is active. It uses the user's
     * last known location only, with no map bounds and no delivery address, unlike refreshVenues.
     * Results replace the suggestions and mVenues, update markers without a full rebuild and fill
     * the list in search mode. displayVenueList then swaps the suggestions for the list itself.
     */
    private void doSearch(String query, boolean displayVenueList) {
        floatingSearchView.showProgress();
        VenueLoadParams params = new VenueLoadParams();
        params.setVenueName(query);
        if (DeliveryAddress.isDeliveryModeActive()) params.setOrderType(VenueLoadParams.DELIVER_ADDRESS);
        params.setUserLocation(locationProvider.getLastKnownLatLng());
        venueRepository.getVenues(params, (venues) -> {
            floatingSearchView.hideProgress();
            floatingSearchView.swapSuggestions(venues);
            mVenues = venues;
            updateMapMarkers(false);
            venueListController.updateAdapter(mVenues, true);
            if (displayVenueList ) {
                floatingSearchView.clearSuggestions();
                showVenuesList();
            }
        }, (error) -> {
            floatingSearchView.hideProgress();
            // Only timeouts and missing connections show a modal; other errors just stop the
            // progress indicator.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                try {
                    new ConnectionErrorModalFragment().show(getSupportFragmentManager());
                } catch (IllegalStateException ignored) {}
            }
        });
    }
}
