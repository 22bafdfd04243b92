/*
 * Builds the venue's menu screen in onCreate. It then reacts to tab choices either by loading that
 * group's categories off the main thread into a fresh pager adapter, or by showing the search.
 * Product taps arrive over the Otto bus, which is registered only between onStart and onStop. The
 * result that AddProductActivity returns for a tap drives the fly-to-cart animation. onResume
 * refreshes the cart badge from the unsent order. All Rx work goes into one CompositeSubscription,
 * which onDestroy unsubscribes, so no callback reaches the views after that.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryStatePagerAdapter;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.fragments.SearchFragment;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.tabs.TabsController;
import me.nortato.library.other.tabs.TabsControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.respositories.MenuRepositoryImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The current venue's menu: a tab per product group (TabsControllerImpl) over a pager with one
 * CategoryFragment per category of that group, the product search as the search tab, and the cart
 * button with a badge counting the basket. A product tap (ProductClickEvent from
 * CategoryViewHolder) opens AddProductActivity for that product.
 */
public class ProductActivity extends NavigationActivity implements TabsControllerImpl.TabClickListener {

    /**
     * Request code for AddProductActivity, matched in onActivityResult.
     */
    private static final int ADD_PRODUCT = 100;

    /**
     * Filled by ProductActivity_MembersInjector through the component's inject call in onCreate,
     * so it must not be private.
     */
    @Inject
    Bus bus;

    /**
     * Filled by ButterKnife.bind in onCreate, which needs setContentView to have run first.
     */
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.indicator) TabPageIndicator categoryIndicatorBar;
    @BindView(R.id.cart_btn) ImageView cartImage;
    @BindView(R.id.venue_title_product_text) AutoResizeTextView venueName;
    @BindView(R.id.tabs_layout) RelativeLayout tabsLayout;
    @BindView(R.id.product_animation_image) SimpleDraweeView animationImage;
    @BindView(R.id.menu) LinearLayout menu;
    @BindView(R.id.nav_button) MaterialMenuView navButton;
    @BindView(R.id.nav_view) NavigationView navView;
    @BindView(R.id.nav_drawer) DrawerLayout navDrawer;

    /**
     * Bound resources: whether the status bar uses dark icons, and the badge colours for a
     * non-empty basket, an empty basket and the count text.
     */
    @BindBool(R.bool.light_status_bar_theme_product) boolean lightTheme;
    @BindColor(R.color.badge_background) int badgeBackgroundColour;
    @BindColor(R.color.darken_60) int badgeEmptyColour;
    @BindColor(R.color.badge_text) int badgeTextColour;

    private Venue venue;
    /**
     * This can come from the intent and so differ from venue's id. It keys the search, the menu
     * fetch, the cart screen, AddProductActivity and the badge, while venue drives the title, the
     * tabs and the categories.
     */
    private int venueId;
    private TabsController tabsController;
    private SearchFragment searchFragment;
    private View searchContainer;
    /**
     * The cart icon from the layout, kept so each badge update wraps the plain icon again.
     */
    private Drawable cartIcon;
    /**
     * The last product tap, whose image flies to the cart once AddProductActivity reports it added.
     */
    private ProductClickEvent lastProductClick;

    /**
     * Unsubscribed only in onDestroy, so loads started while the screen is stopped still deliver
     * to its views.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        ButterKnife.bind(this);

        // MainActivity has set the current venue while fetching the menu. The drawer's menu item
        // starts this screen without extras, so the id falls back to that venue.
        venue = Venue.getCurrentVenue();
        // Venue.getCurrentVenue() must not return null here, since getId and getName are called on
        // it.
        venueId = getIntent().getIntExtra("venue_id", venue.getId());

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence the version check.
        // Setting it replaces any other system UI flags on the decor view.
        if (lightTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // setupNavigationDrawer gives the nav button the drawer toggle, replacing the binding's
        // navButtonClick listener, which toggles the drawer the same way.
        setupNavigationDrawer(navButton, navDrawer, navView);

        venueName.setText(venue.getName());
        searchContainer = findViewById(R.id.search_container);
        // Read before the first badge is set, because showCartBadge replaces the image view's
        // drawable.
        cartIcon = cartImage.getDrawable();
        // Hidden until animateProductToCart shows it; it returns to invisible after each flight.
        animationImage.setVisibility(View.INVISIBLE);

        // The indicator needs a pager that already has an adapter; each product group then gets a
        // new adapter of its categories.
        viewPager.setAdapter(new CategoryStatePagerAdapter(getSupportFragmentManager()));
        categoryIndicatorBar.setViewPager(viewPager);

        // The constructor reports the default tab to onTabSelected before tabsController is
        // assigned, so the slider is placed once the tab bar has been laid out.
        tabsController = new TabsControllerImpl(this, venue, tabsLayout);
        tabsLayout.post(() -> tabsController.updateTabSlider(tabsController.getCurrentSelectedTab(), false));

        // animate_bottom slides the menu up over 500 ms from one screen height below to its place.
        if (getIntent().getBooleanExtra("animate_bottom", false)) {
            menu.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            menu.animate().translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override
    public void onTabSelected(int selectedTab, boolean animateTranslation) {
        if (selectedTab == TabsController.SEARCH) {
            showSearch();
        } else {
            Utils.hideKeyboard(this);
            searchContainer.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            // FOOD to RECENT are the product group ids, so the tab picks the categories directly.
            subscriptions.add(ProductCategoryDb.getProductCategoriesForVenueAndGroup(venue, selectedTab)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(productCategories -> {
                        // Each load gets a new adapter instead of updating the old one, so the
                        // pager drops the previous group's pages. notifyDataSetChanged then
                        // rebuilds the indicator's tabs.
                        CategoryStatePagerAdapter adapter = new CategoryStatePagerAdapter(getSupportFragmentManager());
                        adapter.setProductCategories(productCategories);
                        viewPager.setAdapter(adapter);
                        categoryIndicatorBar.notifyDataSetChanged();
                    }, Throwable::printStackTrace));
        }

        // Null only during the TabsControllerImpl constructor; onCreate places the slider then.
        if (tabsController != null) {
            tabsController.updateTabSlider(selectedTab, animateTranslation);
        }
    }

    /**
     * The search fragment is created on the first visit to the search tab and kept, so the query
     * survives switching tabs. Category pages store only their own products, so the whole menu is
     * fetched first; if that fails, the search reads what is stored.
     */
    private void showSearch() {
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("venue_id", venueId);
            searchFragment.setArguments(arguments);
            // onNext is ignored, and both error and completion add the fragment. It therefore
            // appears once, after the fetch ends either way.
            subscriptions.add(new MenuRepositoryImpl().fetchMenu(venueId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> { }, error -> addSearchFragment(), this::addSearchFragment));
        }
        // These run on every visit to the search tab, including before the fragment has been
        // added.
        menu.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
    }

    private void addSearchFragment() {
        // commitAllowingStateLoss is used because the fetch may finish after the activity's state
        // has been saved, when a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_container, searchFragment, "SearchFragment")
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.cart_btn)
    void cartClick() {
        // OrderActivity gets the same venue id that the badge counts for.
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("venue_id", venueId);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @OnClick(R.id.nav_button)
    void navButtonClick() {
        // Hides the keyboard first, for example one left open by the search tab.
        Utils.hideKeyboard(this);
        if (navDrawer.isDrawerOpen(Gravity.START)) {
            navDrawer.closeDrawers();
        } else {
            navDrawer.openDrawer(Gravity.START);
        }
    }

    @Subscribe
    public void onProductClick(ProductClickEvent event) {
        // Kept until AddProductActivity returns, and cleared once the animation has used it.
        lastProductClick = event;
        Intent intent = new Intent(this, AddProductActivity.class);
        intent.putExtra("id", event.product.getId());
        intent.putExtra("venue_id", venueId);
        // The request code lets onActivityResult tell this result apart; other request codes are
        // ignored there.
        startActivityForResult(intent, ADD_PRODUCT);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PRODUCT) {
            // RESULT_OK means the product was added, so it flies to the cart. Any other result
            // code besides RESULT_FIRST_USER does nothing.
            if (resultCode == Activity.RESULT_OK) {
                animateProductToCart();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                // AddProductActivity reports a venue that stopped accepting orders this way.
                try {
                    // An IllegalStateException from showing the modal is swallowed, so in that
                    // case no dialog appears and nothing else happens.
                    new VenueClosedModalFragment()
                            .setVenueName(venue.getName(), venue.isComingSoon())
                            .show(getSupportFragmentManager());
                } catch (IllegalStateException ignored) { }
            }
        }
    }

    /**
     * Flies a copy of the tapped product's image from where it sat on screen into the cart
     * button.
     */
    private void animateProductToCart() {
        // There is nothing to animate when no tap was recorded, for example after the activity was
        // recreated while AddProductActivity was open.
        if (lastProductClick == null) return;

        // setX and setY are relative to the parent, so the parent's screen position is subtracted.
        // For example, a tap at (300, 900) with the parent at (0, 200) places the image at (300,
        // 700).
        int[] parentLocation = new int[2];
        ((View) animationImage.getParent()).getLocationOnScreen(parentLocation);
        int[] cartLocation = new int[2];
        cartImage.getLocationOnScreen(cartLocation);

        animationImage.setImageURI(Uri.parse(lastProductClick.product.getImageUrl()));
        animationImage.setX(lastProductClick.clickX - parentLocation[0]);
        animationImage.setY(lastProductClick.clickY - parentLocation[1]);
        // Scale and alpha are reset because the previous flight ended at 0.2 and 0.
        animationImage.setScaleX(1f);
        animationImage.setScaleY(1f);
        animationImage.setAlpha(1f);
        animationImage.setVisibility(View.VISIBLE);
        // Ends with the image's position on the cart's top-left corner, shrunk to a fifth and
        // faded out over 600 ms.
        animationImage.animate()
                .x(cartLocation[0] - parentLocation[0])
                .y(cartLocation[1] - parentLocation[1])
                .scaleX(0.2f)
                .scaleY(0.2f)
                .alpha(0f)
                .setDuration(600)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> animationImage.setVisibility(View.INVISIBLE));
        // Cleared so a later result without a new tap does not replay this product.
        lastProductClick = null;
    }

    /**
     * Reads the venue's unsent order without creating one, so a venue without a basket shows an
     * empty badge.
     */
    private void updateCartBadge() {
        subscriptions.add(OrderDb.getUnsentOrderForVenueRx(venueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCartBadge, Throwable::printStackTrace));
    }

    private void showCartBadge(Order order) {
        // The badge counts units, not lines. Two lines with quantities 3 and 1 show 4, and no
        // order or an empty basket shows 0 in the empty colour.
        int count = 0;
        if (order != null) {
            for (OrderItem item : order.getBasketItems()) {
                count += item.getQuantity();
            }
        }
        // A new drawable is built each time around the original cartIcon, so badges never wrap
        // earlier badges.
        cartImage.setImageDrawable(new CartBadgeDrawable(cartIcon, count,
                count > 0 ? badgeBackgroundColour : badgeEmptyColour, badgeTextColour));
    }

    @Override
    public void onBackPressed() {
        // With the venue locked the menu is the home screen, so Back only toggles the drawer as in
        // NavigationActivity. Otherwise it closes an open drawer or returns to the venues.
        if (AppSettings.isVenueLocked() || navDrawer.isDrawerOpen(Gravity.START)) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is started, so taps posted while another screen is in
        // front are not delivered here.
        bus.register(this);
    }

    @Override
    public void onResume() {
        // Runs on every return, including straight after onCreate for the first badge.
        super.onResume();
        // The basket may have changed in AddProductActivity, the search or the basket screen.
        updateCartBadge();
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending category, search and badge loads so that they no longer touch this
        // activity's views.
        subscriptions.unsubscribe();
    }

    /**
     * The cart icon with a round count badge in its top-right corner.
     */
    private static class CartBadgeDrawable extends Drawable {
        private final Drawable icon;
        private final String text;
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CartBadgeDrawable(Drawable icon, int count, int badgeColour, int textColour) {
            this.icon = icon;
            // The count is fixed at construction; each change needs a new drawable.
            this.text = String.valueOf(count);
            badgePaint.setColor(badgeColour);
            textPaint.setColor(textColour);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            icon.setBounds(bounds);
            icon.draw(canvas);

            // The badge radius is a quarter of the width, with the badge in the top-right corner.
            // For 96 px bounds this gives a radius of 24, a centre at (right - 24, top + 24), and
            // text of 28.8 px.
            float radius = bounds.width() / 4f;
            float centreX = bounds.right - radius;
            float centreY = bounds.top + radius;
            canvas.drawCircle(centreX, centreY, radius, badgePaint);

            textPaint.setTextSize(radius * 1.2f);
            // The baseline sits half the text height below the centre, so the digits are centred.
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, centreX, centreY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Sized like the plain icon, so the image view lays out the same with or without the
            // badge.
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter reach only the icon; the badge keeps its own paints.
            icon.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            icon.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Always reported as translucent, whatever the icon is.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
