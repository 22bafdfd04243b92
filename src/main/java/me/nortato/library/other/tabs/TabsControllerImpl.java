package me.nortato.library.other.tabs;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

/**
 * This class is used to controll the state of the bottom tab bar. This includes selection of the
 * different icons and also displaying different tabs based off of the product groups for a given venue
 *
 */
public class TabsControllerImpl implements TabsController {

    // Butterknife requires fields to be non private
    @BindView(R.id.food_products) ImageView foodTab;
    @BindView(R.id.drink_products) ImageView drinksTab;
    @BindView(R.id.specials_products) ImageView dealsTab;
    @BindView(R.id.search_products) ImageView searchTab;
    @BindView(R.id.recent_products) ImageView recentTab;
    @BindView(R.id.tab_background_holder) LinearLayout tabBackgroundHolder;
    @BindView(R.id.tab_background_left) ImageView tabBackgroundLeft;
    @BindView(R.id.tab_background_right) ImageView tabBackgroundRight;
    @BindView(R.id.tab_background_image) ImageView tabBackgroundCentre;

    // The colours used for each of the states of the icons
    @BindColor(R.color.tab_icon_active) int activeTabIconColour;
    @BindColor(R.color.tab_icon_inactive) int inactiveTabIconColour;

    // These booleans are used to specify if a given tab is visible or not. They are updated in
    // setVisible and used to compute the weight sum of the tab bar
    private boolean isFoodTabVisible = true;
    private boolean isDrinkTabVisible = true;
    private boolean isDealsTabVisible = true;
    private boolean isRecentTabVisible = true;

    // This callbacks are used inform the listening acativities when a tab has been clicked
    private TabClickListener listener;
    /**
     * 0 means nothing has been selected yet; getCurrentSelectedTab then reports
     * defaultSelectedTab. Only updateTabSlider changes this value.
     */
    private int currentSelectedTab = 0;
    /**
     * If no product group matches, or there are none, SEARCH becomes the default.
     */
    private int defaultSelectedTab = SEARCH;

    public TabsControllerImpl(TabClickListener listener, Venue venue, RelativeLayout rootView) {
        // ButterKnife injection of view
        ButterKnife.bind(this, rootView);
        this.listener = listener;

        // Simply return if there are no product groups present
        if (venue.getProductGroups() == null) {return;}

        ProductGroup[] productGroups = venue.getProductGroups();
        boolean isFoodProductGroup = false;
        boolean isDrinkProductGroup = false;
        boolean isDealsProductGroup = false;
        boolean isRecentProductGroup = false;

        // We can have one of 4 values of the products groups so we want to check for each of
        // their ID values
        for (int i = 0; i < productGroups.length; i++) {
            if (productGroups[i].getId() == 1) {isFoodProductGroup = true;}
            if (productGroups[i].getId() == 2) {isDrinkProductGroup = true;}
            if (productGroups[i].getId() == 3) {isDealsProductGroup = true;}
            if (productGroups[i].getId() == 4) {isRecentProductGroup = true;}
        }

        // We set the visibility of each of the tabs based off if a product group
        // containing them is present
        setVisible(FOOD, isFoodProductGroup);
        setVisible(DRINK, isDrinkProductGroup);
        setVisible(DEALS, isDealsProductGroup);
        setVisible(RECENT, isRecentProductGroup);

        // Show the tab background
        tabBackgroundHolder.setVisibility(View.VISIBLE);

        // Set our default tab
        if (isDrinkProductGroup) {
            defaultSelectedTab = DRINK;
        } else if (isFoodProductGroup) {
            defaultSelectedTab = FOOD;
        } else if (isDealsProductGroup) {
            defaultSelectedTab = DEALS;
        }

        // Now override this with the recent tab if present, otherwise with the venue's default
        if (isRecentProductGroup) {
            defaultSelectedTab = RECENT;
        } else if (venue.getVenueDefaultProductGroup().equals("DRINK") && isDrinkProductGroup) {
            defaultSelectedTab = DRINK;
        } else if (venue.getVenueDefaultProductGroup().equals("EAT") && isFoodProductGroup) {
            defaultSelectedTab = FOOD;
        } else if (venue.getVenueDefaultProductGroup().equals("DEALS") && isDealsProductGroup) {
            defaultSelectedTab = DEALS;
        }

        // The listener is told about this, so currentSelectedTab stays 0 until the listener moves
        // the slider.
        selectTab(defaultSelectedTab, true, false);
    }

    /**
     * Finds a target tab and sets it to be selected, unless it is already the current tab
     *
     * @param target The tab which is to be selected
     */
    @OnClick({R.id.food_products, R.id.drink_products, R.id.specials_products, R.id.search_products, R.id.recent_products})
    void onTabClick(ImageView target) {
        // This stays DRINK only if the clicked ID matches no case. The five bound IDs all have
        // cases.
        int tabToSelect = DRINK;

        switch (target.getId()) {
            case R.id.food_products: tabToSelect = FOOD; break;
            case R.id.drink_products: tabToSelect = DRINK; break;
            case R.id.specials_products: tabToSelect = DEALS; break;
            case R.id.search_products: tabToSelect = SEARCH; break;
            case R.id.recent_products: tabToSelect = RECENT; break;
        }

        // We can ony select if we have NOT already current selected it
        if (tabToSelect != currentSelectedTab) {
            selectTab(tabToSelect, true, true);
        }
    }

    @Override
    public int getCurrentSelectedTab() {
        return currentSelectedTab == 0 ? defaultSelectedTab : currentSelectedTab;
    }

    @Override
    public void selectTab(int whichTabToSelect, boolean notifyListener, boolean animate) {
        // This branch changes no views. The listener has to call updateTabSlider, or selectTab
        // with notifyListener false, to move the slider.
        if (notifyListener) {
            // The positiong and state of the tabs are handles by the activity that is implementing
            // the tab click listener. We notify when an onclick is detected. The views are then
            // updated by the activity
            listener.onTabSelected(whichTabToSelect, animate);
        } else {
            // We can update the current tab without notifying the listeners
            updateTabSlider(whichTabToSelect, animate);
        }
    }

    @Override
    public void updateTabSlider(int whichTabToSelect, boolean animate) {
        // We set all of the tabs to be deactive
        if (whichTabToSelect != TabsController.FOOD) {
            Utils.setImageViewTint(foodTab, inactiveTabIconColour);
        }
        if (whichTabToSelect != DRINK) {
            Utils.setImageViewTint(drinksTab, inactiveTabIconColour);
        }
        if (whichTabToSelect != DEALS) {
            Utils.setImageViewTint(dealsTab, inactiveTabIconColour);
        }
        if (whichTabToSelect != RECENT) {
            Utils.setImageViewTint(recentTab, inactiveTabIconColour);
        }
        if (whichTabToSelect != SEARCH) {
            Utils.setImageViewTint(searchTab, inactiveTabIconColour);
        }

        // Determines what the destination of the translation will be
        float destination = 0f;

        // An unknown ID leaves every icon inactive and destination at 0, yet it is still stored as
        // the current tab.
        switch (whichTabToSelect) {
            case SEARCH:
                // Get the view's left position
                destination = searchTab.getX();
                // Make the icon active
                Utils.setImageViewTint(searchTab, activeTabIconColour);
                break;
            case FOOD:
                // Get the view's left position
                destination = foodTab.getX();
                // Make the icon active
                Utils.setImageViewTint(foodTab, activeTabIconColour);
                break;
            case DRINK:
                //Get the view's left position
                destination = drinksTab.getX();
                // Make the icon active
                Utils.setImageViewTint(drinksTab, activeTabIconColour);
                break;
            case DEALS:
                // Get the view's left position
                destination = dealsTab.getX();
                // Make the icon active
                Utils.setImageViewTint(dealsTab, activeTabIconColour);
                break;
            case RECENT:
                // Get the view's left position
                destination = recentTab.getX();
                // Make the icon active
                Utils.setImageViewTint(recentTab, activeTabIconColour);
                break;
            default:
                // DO NOTHING for now
                break;
        }

        currentSelectedTab = whichTabToSelect;

        // All three background pieces get the same translation, so they move together and keep
        // their relative layout.
        if (animate) {
            // Animate the translation to ease the user's attention towards the newly clicked tab icon
            animateView(tabBackgroundLeft, destination);
            animateView(tabBackgroundCentre, destination);
            animateView(tabBackgroundRight, destination);
        } else {
            // Otherwise just move each tab immediately to the correct location
            moveView(tabBackgroundLeft, destination);
            moveView(tabBackgroundCentre, destination);
            moveView(tabBackgroundRight, destination);
        }

    }

    /**
     * Used to animate the translation of the background animation to the destination, offset
     * by the width of the left background image
     *
     * @param destination The new X position of the view
     */
    private void animateView(View view, float destination) {
        // The translation is offset by the left cap's width. For example, a tab at x=300 with a 20
        // px left cap gives translationX 280. Overshoot tension is 0.9 over 750 ms.
        view.animate()
                .setInterpolator(new OvershootInterpolator(0.9f))
                .setDuration(750)
                .translationX(destination - tabBackgroundLeft.getWidth());
    }

    /**
     * Moves a view instantly rather than animating from its old position to its new position
     * we simply set the move duration to be 0
     *
     * @param destination The new X position of the view
     */
    private void moveView(View view, float destination) {
        // A zero duration applies the same translationX as animateView, with no visible motion.
        view.animate()
                .setDuration(0)
                .translationX(destination - tabBackgroundLeft.getWidth());
    }

    @Override
    public void setVisible(int whichTab, boolean visible) {
        switch (whichTab) {
            case SEARCH:
                // SEARCH visibility is not tracked, so hiding it does not change the weight sum.
                searchTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case FOOD:
                foodTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isFoodTabVisible = visible;
                break;
            case DRINK:
                drinksTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDrinkTabVisible = visible;
                break;
            case DEALS:
                dealsTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isDealsTabVisible = visible;
                break;
            case RECENT:
                recentTab.setVisibility(visible ? View.VISIBLE : View.GONE);
                isRecentTabVisible = visible;
                break;
            // Unknown IDs still fall through to the weight sum recalculation below.
            default:
                // Do nothing right now id something is wrong
                break;
        }

        // Start from 1 and add one for each visible tracked tab
        int tabCount = 1;

        // Determine the correct weight sum by looping through each visibility and incrementing count where appropriate
        if (isFoodTabVisible) {tabCount++;}
        if (isDrinkTabVisible) {tabCount++;}
        if (isDealsTabVisible) {tabCount++;}
        if (isRecentTabVisible){tabCount++;}

        tabBackgroundHolder.setWeightSum(tabCount);
    }

    /**
     * Allows objects to register for callbacks. We expect an argument of which tab the user selected
     */
    public interface TabClickListener {
        /**
         * Receives one of the TabsController IDs. It also receives whether the slider move should
         * be animated.
         */
        void onTabSelected(int selectedTab, boolean animateTranslation);
    }
}
