/*
 * Shows one product as a popup card where the user sets a quantity and picks modifiers, then adds
 * it to the venue's unsent order. onCreate resolves the venue, either the current one or one
 * fetched by id, and only then calls loadProduct. loadProduct fills the card, animates it in and
 * starts loadModifierCategories, which builds one ModifierCategoryLayout for each non-empty
 * category. The live selection is kept in modifierHolder, and each change recomputes the price and
 * re-checks every category's minimum and maximum. Tapping add validates those limits again before
 * addProductAndClose saves the item, or returns RESULT_FIRST_USER if the venue isn't accepting
 * orders.
 */
package me.nortato.library.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.R;
import me.nortato.library.adapters.ModifierAdapter;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.helpers.ModifierHolder;
import me.nortato.library.other.modals.ModalController;
import me.nortato.library.other.modals.ModalControllerImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.ModifierCategoryLayout;
import me.nortato.library.other.ui.ModifierColours;
import me.nortato.library.other.ui.ModifierGridView;
import me.nortato.library.other.ui.TriangleView;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

public class AddProductActivity extends FragmentActivity {

    /**
     * Both values are in dp and are converted with Utils.dipToPx. DESC_COLLAPSED_HEIGHT is also
     * the start offset for the buttons' slide-in.
     */
    private static final int DESC_HORIZONTAL_MARGIN = 30;
    private static final int DESC_COLLAPSED_HEIGHT = 60;

    @BindView(R.id.cancel_btn)
    MaterialRippleLayout cancelButton;

    @BindView(R.id.add_product_container)
    RelativeLayout container;
    @BindView(R.id.product_name_txt)
    AutoResizeTextView productName;
    @BindView(R.id.product_quant_txt)
    TextView productQuantity;
    @BindView(R.id.desc_info_txt)
    TextView productDescription;
    @BindView(R.id.mods_container)
    LinearLayout modifierCategoryHolder;
    @BindView(R.id.mods_scroll)
    ScrollView modifierScrollView;
    @BindView(R.id.add_product_layout)
    RelativeLayout background;

    @BindView(R.id.add_to_cart_btn)
    MaterialRippleLayout addToCartButton;
    @BindView(R.id.add_to_cart_btn_text)
    AutoResizeTextView addToCartButtonText;

    @BindView(R.id.buttons)
    LinearLayout buttonsLayout;
    @BindView(R.id.inc_btn)
    TriangleView increaseButton;
    @BindView(R.id.dec_btn)
    TriangleView decreaseButton;

    @BindView(R.id.product_price_txt)
    AutoResizeTextView productPrice;

    @BindView(R.id.desc_info_fade)
    ImageView fade;

    /**
     * Both are null until loadProduct succeeds. orderItem holds the chosen quantity, while
     * modifiers are copied into it only in addItem; modifierHolder is the live selection.
     */
    private Product product;
    private OrderItem orderItem;
    private ModifierHolder modifierHolder = new ModifierHolder();

    private Intent responseIntent;

    private ModalController modalController;
    /**
     * Last total shown. It starts as null, so the first updatePrice always plays the bounce.
     */
    private BigDecimal currentPrice;
    /**
     * Null until onCreate resolves it. loadProduct and every method after it dereference venue, so
     * none of them may run before then.
     */
    @Nullable
    private Venue venue;
    private VenueRepositoryImpl venueRepository = new VenueRepositoryImpl();
    OrderRepository orderRepository;

    /**
     * Set while an add is in progress so repeated taps can't add twice; it is reset only when
     * validation fails.
     */
    boolean addingToCart = false;
    private boolean isCustomised = false;
    /**
     * Whether the description is currently expanded; toggleInfoPanel reads it before flipping it.
     */
    boolean isInfoPanelExpanded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated in this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_product_activity);
        ButterKnife.bind(this);

        modalController = new ModalControllerImpl();
        orderRepository = new OrderRepositoryImpl();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Turns off the window's dim so the screen behind the popup is not darkened by the window
        // itself.
        params.dimAmount = 0f;
        getWindow().setAttributes(params);

        // Returned with RESULT_OK after a successful add; no extras are put on it.
        responseIntent = new Intent();

        venue = Venue.getCurrentVenue();
        // With no current venue, the venue is fetched by the "venue_id" extra (0 if absent). If
        // that fetch fails, the product is shown as unavailable and the screen closes.
        if (venue == null) {
            venueRepository.getVenueById(getIntent().getIntExtra("venue_id", 0), venue -> {
                        this.venue = venue;
                        loadProduct();
                    },
                    error -> {
                        modalController.showModal(ModalController.PRODUCT_MISSING);
                        closeActivity();
                    });
        } else {
            loadProduct();
        }
    }

    private void loadProduct() {
        // When the venue's settings turn prices off, the price view is hidden entirely;
        // updatePrice still sets its text.
        productPrice.setVisibility(venue.getSettings().showPrices() ? View.VISIBLE : View.GONE);

        // Uses -1 when the "id" extra is absent. The continuation runs on the UI thread because it
        // updates views.
        ProductDb.getByIdWithActiveProductModifiersOnly(getIntent().getExtras().getInt("id", -1))
                .continueWith(task -> {
                    // A failed query and a null result are handled the same way: show the
                    // missing-product modal and close.
                    if (task.isFaulted() || task.getResult() == null) {
                        //Display item not available errors
                        modalController.showModal(ModalController.PRODUCT_MISSING);
                        closeActivity();
                    } else {
                        product = task.getResult();
                        orderItem = new OrderItem(product);

                        productName.setText(product.getName());

                        // A description that is only whitespace counts as empty and hides the
                        // view.
                        if (product.getDesc() != null && product.getDesc().trim().length() > 0) {
                            productDescription.setText(product.getDesc().trim());
                            // Adds a one-time layout listener that measures the text at the card's
                            // width, so the line count is known.
                            setupDescription();

                            fade.setVisibility(View.GONE);
                            // Posted so it runs after the text has been laid out and getLineCount
                            // is accurate. More than three lines keeps the collapsed height and
                            // shows the fade hint; otherwise the view wraps its content.
                            new Handler().post(() -> {
                                if (productDescription.getLineCount() > 3) {
                                    fade.setVisibility(View.VISIBLE);
                                } else {
                                    ViewGroup.LayoutParams params = productDescription.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    productDescription.setLayoutParams(params);
                                }
                            });
                        } else {
                            productDescription.setVisibility(View.GONE);
                        }

                        animateActivityIntoView();
                        updatePrice();
                        // An out-of-stock product hides the whole buttons row.
                        if (!product.isInStock()) {
                            buttonsLayout.setVisibility(View.GONE);
                        }

                        // Enabled for now; checkModifierCounts re-evaluates this once the
                        // categories have loaded.
                        setButtonStates(true);
                        loadModifierCategories();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void setupDescription() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the measure runs only on the first layout pass;
                // older API levels need the deprecated method name.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The width is exact, the card width minus the margin in px, and the height is
                // unspecified so the text reports its full height. For example, a 360px card with
                // a 30dp margin at density 2 gives 360 − 60 = 300px.
                int sizeDescSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth() - Utils.dipToPx(DESC_HORIZONTAL_MARGIN), View.MeasureSpec.EXACTLY);
                int sizeDescUnSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                productDescription.measure(sizeDescSpec, sizeDescUnSpec);
            }
        });
    }

    private void animateActivityIntoView() {
        background.setVisibility(View.VISIBLE);

        container.setVisibility(View.VISIBLE);
        // The card starts at 10% size and fully transparent, then grows to full size over 700 ms;
        // the anticipate-overshoot interpolator briefly goes past the end values before settling.
        container.setScaleX(0.1f);
        container.setScaleY(0.1f);
        container.setAlpha(0f);

        container.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(700)
                .setInterpolator(new AnticipateOvershootInterpolator());

        // The buttons start pushed down by the collapsed description height and slide up after a
        // 300 ms delay, so they arrive while the card is still growing.
        buttonsLayout.setTranslationY(Utils.dipToPx(DESC_COLLAPSED_HEIGHT));
        buttonsLayout.setVisibility(View.VISIBLE);
        buttonsLayout.animate().translationY(0).setStartDelay(300).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @OnClick(R.id.inc_btn)
    void upButtonClick() {
        // The quantity is capped at OrderItem.MAX_PRODUCT_COUNT; a tap at the cap shows a toast
        // instead.
        if (orderItem.getQuantity() < OrderItem.MAX_PRODUCT_COUNT) {
            orderItem.addQuantity();
            productQuantity.setText(Utils.minTwoDigits(orderItem.getQuantity()));
            updatePrice();
        } else {
            Utils.showErrorToast(R.string.intervention);
        }
    }

    @OnClick(R.id.dec_btn)
    void downButtonClick() {
        // The quantity never goes below 1; taps at 1 are ignored without any message.
        if (orderItem.getQuantity() > 1) {
            orderItem.subQuantity();
            productQuantity.setText(Utils.minTwoDigits(orderItem.getQuantity()));
            updatePrice();
        }
    }

    @OnClick(R.id.add_to_cart_btn)
    void addClick() {
        if (addingToCart) {
            return;
        }
        addingToCart = true;

        // Checks the categories from top to bottom and stops at the first one that has too few
        // selections, or too many; a shortfall is checked first. That category is highlighted in
        // place, or scrolled to first if it is off screen. The add goes ahead only if every
        // category passes.
        for (int i = 0; i < modifierCategoryHolder.getChildCount(); i++) {
            ModifierCategoryLayout category = (ModifierCategoryLayout) modifierCategoryHolder.getChildAt(i);
            if (!category.isMinimumSelected()) {
                if (isViewVisible(category)) {
                    category.highlightMin();
                } else {
                    scrollToCategoryAndHighlightMin(category);
                }
                addingToCart = false;
                return;
            } else if (category.isMaximumExceeded()) {
                if (isViewVisible(category)) {
                    category.highlightMax();
                } else {
                    scrollToCategoryAndHighlightMax(category);
                }
                addingToCart = false;
                return;
            }
        }

        addProductAndClose();
    }

    /**
     * This sets the activated state, not the enabled state, so the buttons still receive clicks;
     * that is why addClick validates again.
     */
    private void setButtonStates(boolean state) {
        background.setClickable(state);
        cancelButton.setActivated(state);
        addToCartButton.setActivated(state);
    }

    /**
     * True only if the view lies strictly inside the scroll view's visible rect, whose top is the
     * scroll offset. For example, scrolled 200px with a 500px viewport (200–700), a view at y 250
     * with height 100 is visible; one at y 180 is not.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        modifierScrollView.getDrawingRect(scrollBounds);

        float top = view.getY();
        float bottom = top + view.getHeight();

        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    /**
     * Posted so the scroll runs after any pending layout. The highlight is applied at once, as the
     * smooth scroll begins.
     */
    private void scrollToCategoryAndHighlightMin(final ModifierCategoryLayout category) {
        modifierScrollView.post(() -> {
            modifierScrollView.smoothScrollTo(0, category.getTop());
            category.highlightMin();
        });
    }

    private void scrollToCategoryAndHighlightMax(final ModifierCategoryLayout category) {
        modifierScrollView.post(() -> {
            modifierScrollView.smoothScrollTo(0, category.getTop());
            category.highlightMax();
        });
    }

    /**
     * Tapping the background around the card cancels, just as the cancel button and back do.
     */
    @OnClick(R.id.add_product_layout)
    void backgroundClick() {
        closeActivity();
    }

    @OnClick(R.id.cancel_btn)
    void cancelClick() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Categories arrive in the LinkedHashMap's insertion order, which fixes both their order on
     * screen and their colours. A failure is only logged and leaves the card with no modifier
     * rows.
     */
    private void loadModifierCategories() {
        ModifierCategoryDb.getModifierCategoriesWithProductModifiersForProduct(product)
                .continueWith(task -> {
                    if (task.isFaulted()) {
                        NortatoLog.e(AddProductActivity.class, "Error Loading Modifier Categories For Product");
                        task.getError().printStackTrace();
                    } else {
                        LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> result = task.getResult();
                        if (result.isEmpty()) {
                            //No Modifiers, hide fade and resize description
                            fade.setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = productDescription.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            productDescription.setLayoutParams(params);
                        } else {
                            // colourIndex advances only for categories that are shown, so skipped
                            // empty ones leave no gap: with A (empty), B and C, B gets colour 0
                            // and C gets colour 1.
                            int colourIndex = 0;

                            for (Map.Entry<ModifierCategory, ArrayList<ProductModifier>> entry : result.entrySet()) {
                                ModifierCategory category = entry.getKey();
                                ArrayList<ProductModifier> productModifiers = entry.getValue();
                                if (productModifiers.isEmpty()) {
                                    continue;
                                }
                                int colour = ModifierColours.getColour(colourIndex, R.array.modifiers);
                                int textColour = ModifierColours.getColour(colourIndex, R.array.modifiers_text);
                                ModifierCategoryLayout categoryLayout = createModifierGridView(category, productModifiers, colour, textColour);
                                modifierCategoryHolder.addView(categoryLayout);
                                colourIndex++;
                            }
                            // Sets the initial button state from the default selections.
                            checkModifierCounts();
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private ModifierCategoryLayout createModifierGridView(ModifierCategory category, ArrayList<ProductModifier> productModifiers, int colour, int textColour) {
        ModifierCategoryLayout categoryLayout = new ModifierCategoryLayout(this);

        ModifierGridView modifierGrid = categoryLayout.getGrid();

        categoryLayout.setAdapter(new ModifierAdapter(this, productModifiers, colour, textColour));
        categoryLayout.setCategory(category, productModifiers);

        // Each modifier selected by default is checked in the grid and recorded in modifierHolder,
        // and the price is updated after each one.
        for (ProductModifier modifier : productModifiers) {
            if (modifier.isSelectedByDefault()) {
                modifierGrid.setItemChecked(productModifiers.indexOf(modifier), true);
                modifierHolder.addModifier(category, modifier);
                updatePrice();
            }
        }

        // The tapped view's activated state when the callback runs decides whether the modifier is
        // added or removed, so the holder follows what the grid shows.
        modifierGrid.setOnItemClickListener((parent, view, position, id) -> {
            ProductModifier modifier = (ProductModifier) parent.getItemAtPosition(position);
            if (view.isActivated()) {
                modifierHolder.addModifier(category, modifier);
            } else {
                modifierHolder.removeModifier(category, modifier);
            }
            updatePrice();
            checkModifierCounts();
        });

        return categoryLayout;
    }

    /**
     * Enables the buttons, then disables them if any category is under its minimum or over its
     * maximum; both checks run for every category until one fails.
     */
    private void checkModifierCounts() {
        setButtonStates(true);

        for (int i = 0; i < modifierCategoryHolder.getChildCount(); i++) {
            ModifierCategoryLayout category = (ModifierCategoryLayout) modifierCategoryHolder.getChildAt(i);

            if (!category.isMinimumSelected() | category.isMaximumExceeded()) {
                setButtonStates(false);
                break;
            }
        }
    }

    /**
     * When the venue isn't accepting orders, the caller gets RESULT_FIRST_USER and no item is
     * saved.
     */
    private void addProductAndClose() {
        if (venue.isAcceptingOrders()) {
            addItem();
        } else {
            setResult(Activity.RESULT_FIRST_USER);
            closeActivity();
        }
    }

    private void updatePrice() {
        // The price is computed on a separate OrderItem so the live selection isn't copied into
        // orderItem before the add. The total is the unit price including modifiers times the
        // quantity; for example, 5.00 at quantity 3 gives 15.00.
        OrderItem item = new OrderItem(product);
        item.addAllModifiers(modifierHolder.getModifiers());
        BigDecimal totalPrice = item.getPriceIncludingModifiers().multiply(new BigDecimal(orderItem.getQuantity()));

        String priceText = Utils.formatPrice(totalPrice, venue.getCurrencyCode());
        productPrice.setText(priceText);

        // BigDecimal.equals also compares scale, so 15.0 and 15.00 count as a change and trigger
        // the bounce.
        if (!totalPrice.equals(currentPrice)) {
            currentPrice = totalPrice;
            Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_right);
            productPrice.startAnimation(bounceAnimation);
        }
    }

    private void addItem() {
        // Modifiers are copied into orderItem only here, just before it is saved.
        orderItem.addAllModifiers(modifierHolder.getModifiers());
        orderRepository.getUnsentOrderForVenue(venue, order -> {
            OrderItemDb.addItemToOrder(order, orderItem)
                    .continueWith(task -> {
                        if (task.isFaulted()) {
                            NortatoLog.e(AddProductActivity.class, "Error Adding Product to Order");
                            task.getError().printStackTrace();
                            setResult(Activity.RESULT_CANCELED);
                            Utils.showErrorToast(R.string.product_not_added_error);
                        } else {
                            Utils.vibrate(getApplicationContext(), 250, false);
                            setResult(Activity.RESULT_OK, responseIntent);
                        }
                        // Closes whether or not the save succeeded; a failure returns
                        // RESULT_CANCELED and shows a toast.
                        closeActivity();
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 8008 marks the item as customised; OK saves it, and any other
        // result cancels and closes.
        if (requestCode == 8008) {
            isCustomised = true;
            if (resultCode == Activity.RESULT_OK) {
                addItem();
            } else {
                setResult(Activity.RESULT_CANCELED);
                closeActivity();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @OnClick({R.id.desc_info_txt, R.id.info_click_area})
    void toggleInfoPanel() {
        // Animates between the current height and a newly measured target. Collapsing measures
        // with AT_MOST the collapsed height; expanding measures with no limit. At density 2 the
        // cap is 120px, so text that is 400px tall when expanded animates from 400 down to at most
        // 120.
        int startHeight = productDescription.getHeight();

        int sizeDescSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth() - Utils.dipToPx(DESC_HORIZONTAL_MARGIN), View.MeasureSpec.EXACTLY);
        int sizeDescUnSpec = View.MeasureSpec.makeMeasureSpec(isInfoPanelExpanded ? Utils.dipToPx(DESC_COLLAPSED_HEIGHT) : 0, isInfoPanelExpanded ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        productDescription.measure(sizeDescSpec, sizeDescUnSpec);

        // Each frame writes the animated value as a fixed layout height, so the view ends at that
        // exact height rather than WRAP_CONTENT.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, productDescription.getMeasuredHeight());
        valueAnimator.addUpdateListener(animation -> {
            int value = ((Integer) animation.getAnimatedValue()).intValue();
            ViewGroup.LayoutParams params = productDescription.getLayoutParams();
            params.height = value;
            productDescription.setLayoutParams(params);
        });
        valueAnimator.start();

        // Only descriptions longer than three lines use the fade: it fades back in when collapsing
        // and out when expanding.
        if (productDescription.getLineCount() > 3) {
            if (isInfoPanelExpanded) {
                Animations.fadeIn(fade);
            } else {
                Animations.fadeOut(fade);
            }
        }

        // Flipped last because the measure and fade steps above read the state from before the
        // toggle.
        isInfoPanelExpanded = !isInfoPanelExpanded;
    }
}
