/*
 * Runs the profile screen: it shows the customer's name, contact email, mobile, picture, payment
 * cards and two communication switches, and lets the user edit details, add or edit cards, change
 * the picture and sign out. User actions go to a ProfilePresenter, which calls back through the
 * ProfileView methods implemented here to fill views, show errors or start other screens. A scroll
 * listener collapses the header and shrinks and recolours the name and picture as content scrolls,
 * and setEditViewEnabled swaps between the normal and edit layouts with an animated scroll. Card
 * clicks arrive over an Otto bus that is registered only between onResume and onPause, and a
 * logout event sends the user to the splash screen in a fresh task.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.CustomerUpdate;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.ProfileCardClickEvent;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.BoppleCountryCodePicker;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StaticListView;
import me.nortato.library.presenters.ProfilePresenter;
import me.nortato.library.respositories.CustomerRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;
import me.nortato.library.views.ProfileView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ProfileActivity extends NavigationActivity implements ProfileView {

    /**
     * Request code for the card screen; onActivityResult reloads the cards only when a successful
     * result carries this code.
     */
    private static final int CARD_ADD_OR_EDIT = 42;
    private static final int SMOOTH_SCROLL_DURATION = 500;
    private static final int HEADER_HEIGHT_COLLAPSED = Utils.dipToPx(52);
    private static final int HEADER_HEIGHT_EXPANDED = Utils.dipToPx(200);
    private static final int PADDING_UNDER_HEADER = Utils.dipToPx(20);
    /**
     * Negative offset by which the header may slide up: 52 dp minus 200 dp gives -148 dp in
     * pixels, the same 148 dp that edit mode scrolls by.
     */
    private static final int MIN_HEADER_TRANSLATION = HEADER_HEIGHT_COLLAPSED - HEADER_HEIGHT_EXPANDED;
    @Inject
    Bus bus;
    @BindView(R.id.profile_header)
    RelativeLayout header;
    @BindView(R.id.profile_user_name)
    TextView name;
    @BindView(R.id.profile_texts)
    RelativeLayout textViews;
    @BindView(R.id.profile_edit_button)
    TextView editButton;
    @BindView(R.id.profile_edit_confirm_button)
    MaterialMenuView editConfirmButton;
    @BindView(R.id.profile_edits)
    LinearLayout editTexts;
    @BindView(R.id.profile_edit_title)
    TextView editTitle;
    @BindView(R.id.profile_email)
    TextView email;
    @BindView(R.id.profile_mobile)
    TextView mobile;
    @BindView(R.id.profile_cards_list)
    StaticListView cardList;
    @BindView(R.id.profile_user_image)
    SimpleDraweeView image;
    @BindView(R.id.profile_user_image_edit)
    SimpleDraweeView imageEdit;
    @BindView(R.id.profile_switch_nortato)
    SwitchCompat switchNortato;
    @BindView(R.id.profile_switch_venue)
    SwitchCompat switchVenue;
    @BindView(R.id.profile_cards_card)
    LinearLayout cardsCard;
    @BindView(R.id.profile_prefs_card)
    LinearLayout prefsCard;
    @BindView(R.id.profile_image_card)
    LinearLayout imageCard;
    @BindView(R.id.profile_first_name_edit)
    EditText firstNameEdit;
    @BindView(R.id.profile_first_name_til)
    TextInputLayout firstNameLayout;
    @BindView(R.id.profile_last_name_edit)
    EditText lastNameEdit;
    @BindView(R.id.profile_last_name_til)
    TextInputLayout lastNameLayout;
    @BindView(R.id.profile_email_edit)
    EditText emailEdit;
    @BindView(R.id.profile_email_til)
    TextInputLayout emailLayout;
    @BindView(R.id.profile_email_label)
    TextView emailLabel;
    @BindView(R.id.profile_mobile_edit)
    EditText mobileEdit;
    @BindView(R.id.profile_mobile_til)
    TextInputLayout mobileLayout;
    @BindView(R.id.profile_mobile_line)
    View mobileLine;
    @BindView(R.id.container)
    View container;
    @BindColor(R.color.app_primary)
    int appPrimaryColour;
    @BindView(R.id.nav_drawer)
    DrawerLayout navDrawer;
    @BindView(R.id.nav_button)
    MaterialMenuView navButton;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.profile_scroll_container)
    LinearLayout scrollContainer;
    @BindView(R.id.profile_scroll_view)
    LockableScrollView scrollView;
    @BindView(R.id.sign_out_text)
    AutoResizeTextView signOutText;
    @BindView(R.id.phone_country_code_picker)
    BoppleCountryCodePicker boppleCountryCodePicker;
    private ProfilePresenter presenter;
    private ProfilePictureFragment profilePictureFragment;
    /**
     * Mirrors the layout last applied by setEditViewEnabled so that onResume can restore the close
     * icon on the nav button.
     */
    private boolean editMode = false;
    /**
     * Set when a card click is handed to the presenter and ignores further clicks until
     * startCreditCardActivityForEditCard or onResume clears it.
     */
    private boolean updatingCard = false;
    /**
     * True only while setSwitches sets the switches from code, so onSpamOptionsChanged does not
     * report those changes back to the presenter.
     */
    private boolean updatingSwitches = false;
    /**
     * Turned off once edit mode has finished scrolling, so that resetting the scroll to zero does
     * not re-expand the header; each setEditViewEnabled call turns it back on.
     */
    private boolean scrollListenerActive = true;
    private AccelerateInterpolator interpolator;
    private ArgbEvaluator colourEvaluator;
    private FloatEvaluator floatEvaluator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Injection must finish before onResume, which uses the injected bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // Views are bound after setContentView so the ids can be found, and before the presenter
        // is bound so its callbacks can reach them.
        ButterKnife.bind(this);
        interpolator = new AccelerateInterpolator(3.0f);
        colourEvaluator = new ArgbEvaluator();
        floatEvaluator = new FloatEvaluator();
        presenter = new ProfilePresenter(new CustomerRepositoryImpl(), new SharedPreferencesRepositoryImpl(this),
                new PaymentCardRepositoryImpl());
        // The view is bound before setupCustomer so that the presenter's callbacks land on this
        // activity.
        presenter.bindView(this);
        presenter.setupCustomer();
        profilePictureFragment = new ProfilePictureFragment();
        // The picture fragment is added by tag with no container view, and photo picking is
        // delegated to it later.
        getSupportFragmentManager().beginTransaction().add(profilePictureFragment, "ProfilePictureFragment").commit();
        // The scroll listener is installed before showNormalMode, which sets the scroll position,
        // so the header effects follow that first scroll.
        setupScrolling();
        showNormalMode();
        setupNavigationDrawer(navButton, navDrawer, navView);
        // Replaces any click listener already on the nav button, so its taps go through the
        // presenter as the back key does.
        navButton.setOnClickListener(view -> presenter.burgerClick());
    }

    @OnClick(R.id.profile_add_card_layout)
    void onAddCardClick() {
        presenter.addCardClick();
    }

    @Subscribe
    public void onCardClick(ProfileCardClickEvent event) {
        // A second click that arrives before the card screen opens is dropped.
        if (updatingCard) {
            return;
        }
        updatingCard = true;
        presenter.cardClick(event);
    }

    @Override
    public void startCreditCardActivityForNewCard() {
        startActivityForResult(new Intent(this, CreditCardActivity.class), CARD_ADD_OR_EDIT);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void startCreditCardActivityForEditCard(int paymentID) {
        Intent intent = new Intent(this, CreditCardActivity.class);
        intent.putExtra("payment_id", paymentID);
        startActivityForResult(intent, CARD_ADD_OR_EDIT);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // The flag is cleared here for edits, while the add path relies on onResume to clear it.
        updatingCard = false;
    }

    @OnClick(R.id.profile_from_gallery)
    void onNewPhotoFromGalleryClick() {
        // The dispatcher runs getNewPhotoFromGallery only once READ_EXTERNAL_STORAGE is granted,
        // asking for it first if needed.
        ProfileActivityPermissionsDispatcher.getNewPhotoFromGalleryWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void getNewPhotoFromGallery() {
        profilePictureFragment.getNewProfilePictureFromGallery(presenter);
    }

    @OnClick(R.id.profile_take_photo)
    void onNewPhotoFromCameraClick() {
        // The dispatcher runs startProfilePictureCameraActivity only once the CAMERA permission is
        // granted.
        ProfileActivityPermissionsDispatcher.startProfilePictureCameraActivityWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startProfilePictureCameraActivity() {
        profilePictureFragment.getNewProfilePictureFromCamera(presenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which completes a pending photo action once
        // the permission is granted.
        ProfileActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnCheckedChanged({R.id.profile_switch_nortato, R.id.profile_switch_venue})
    void onSpamOptionsChanged() {
        if (updatingSwitches) {
            return;
        }
        // Both switch states are sent together, whichever switch changed.
        presenter.spamOptionsChanged(switchNortato.isChecked(), switchVenue.isChecked());
    }

    @OnClick(R.id.profile_preferences_info_button)
    void onSpamInfoButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_spam_dialog_title);
        builder.setMessage(R.string.profile_spam_dialog_message);
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton(R.string.profile_spam_dialog_dismiss, null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the presenter, which either leaves edit mode or calls toggleNav
        // for the default behaviour.
        presenter.burgerClick();
    }

    @Override
    public void toggleNav() {
        // Calls the parent's back handling directly, bypassing this class's override so the
        // presenter is not asked again.
        super.onBackPressed();
    }

    @OnClick(R.id.profile_edit_button)
    void onEditClick() {
        presenter.editClick();
    }

    @OnClick(R.id.profile_edit_confirm_button)
    void onEditConfirmed() {
        // The presenter receives a snapshot of the edit fields taken at the moment of the tap.
        presenter.editConfirmed(getCustomerForUpdate());
    }

    @OnTextChanged(R.id.profile_first_name_edit)
    void onFirstNameTextChanged() {
        // Any error shown on a field is cleared as soon as the user types in it.
        firstNameLayout.setErrorEnabled(false);
    }

    @OnTextChanged(R.id.profile_last_name_edit)
    void onLastNameTextChanged() {
        lastNameLayout.setErrorEnabled(false);
    }

    @OnTextChanged(R.id.profile_email_edit)
    void onEmailTextChanged() {
        emailLayout.setErrorEnabled(false);
    }

    private void setupScrolling() {
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        if (!scrollListenerActive) {
                            return;
                        }
                        int currentY = scrollView.getScrollY();
                        final float maxScrollY = scrollView.getMaxScrollAmount();
                        // Fraction of the header collapse still left, from 1 to 0: at a scroll of
                        // 0 it is (148-0)/148 = 1, at 74 dp it is 0.5, and at 148 dp or beyond it
                        // is clamped to 0.
                        float remainingScroll = Math.max((float) (-MIN_HEADER_TRANSLATION - currentY) / -MIN_HEADER_TRANSLATION,
                                0);
                        setHeaderTranslationY(currentY);
                        setProfileImageScale(remainingScroll);
                        setNameColour(remainingScroll);
                        setNameScale(remainingScroll);
                    }
                });
    }

    /**
     * The 1-to-0.7 scale follows an accelerate curve of factor 3, which raises its input to the
     * sixth power, so the name barely shrinks until the header is nearly collapsed: half collapsed
     * gives 0.5^6 ≈ 0.016 and a scale of about 0.995.
     */
    private void setNameScale(float remainingScroll) {
        final float minInterpolation = interpolator.getInterpolation(1.0f - remainingScroll);
        final float baseNameSize = 1f;
        float scale = floatEvaluator.evaluate(minInterpolation, baseNameSize, baseNameSize * 0.7f);
        name.setScaleX(scale);
        name.setScaleY(scale);
    }

    private void setHeaderTranslationY(int currentY) {
        // The header moves up with the content until it reaches -148 dp, then stays there while
        // the content keeps scrolling.
        header.setTranslationY(Math.max(-currentY, MIN_HEADER_TRANSLATION));
    }

    private void setProfileImageScale(float remainingScroll) {
        // The picture scales linearly with the remaining collapse, so it shrinks to nothing once
        // the header is fully collapsed.
        image.setScaleX(remainingScroll);
        image.setScaleY(remainingScroll);
    }

    private void setNameColour(float remainingScroll) {
        // The colour uses the same steep curve as the name's scale, so the text stays close to the
        // primary colour until late in the collapse and ends black.
        int colour = (int) colourEvaluator.evaluate(interpolator.getInterpolation(1.0f - remainingScroll),
                appPrimaryColour,
                Color.BLACK);
        name.setTextColor(colour);
    }

    @Override
    public void showEditMode() {
        setEditViewEnabled(true);
    }

    @Override
    public void showNormalMode() {
        setEditViewEnabled(false);
    }

    /**
     * Switches between the edit and normal layouts: the view being replaced fades out now, and its
     * counterpart fades in once the smooth scroll ends.
     */
    private void setEditViewEnabled(final boolean enabled) {
        editMode = enabled;
        editButton.setEnabled(!enabled);
        editConfirmButton.setEnabled(enabled);

        // The country picker is set up again on every switch and is bound to the mobile field so
        // that it parses that field's number.
        boppleCountryCodePicker.applyDefaultSettings(this);
        boppleCountryCodePicker.registerCarrierNumberEditText(mobileEdit);
        boppleCountryCodePicker.setPhoneNumberValidityChangeListener(isValid -> {
            // The error is only cleared here, either for an empty field or once the number becomes
            // valid; setting it is left to setPhoneError.
            if (mobileEdit.getText().length() == 0 || isValid) {
                mobileLayout.setErrorEnabled(false);
            }
        });
        int nonEditVisibility = enabled ? View.GONE : View.VISIBLE;
        int pictureVisibility = enabled ? View.VISIBLE : View.GONE;
        Animations.fadeOut(enabled ? name : editTitle);
        Animations.fadeOut(enabled ? editButton : editConfirmButton);
        if (!enabled) {
            // Leaving edit mode restores the tall padding and jumps to 148 dp, which keeps the
            // content in place with the header collapsed; the smooth scroll to 0 then expands the
            // header.
            setScrollContainerPadding(HEADER_HEIGHT_EXPANDED + PADDING_UNDER_HEADER);
            scrollView.setScrollY(Utils.dipToPx(148));
            Utils.hideKeyboard(this);
        }
        scrollListenerActive = true;
        // Entering edit mode scrolls down 148 dp so that the listener collapses the header.
        scrollView.smoothScroll(enabled ? Utils.dipToPx(148) : 0,
                SMOOTH_SCROLL_DURATION,
                new LockableScrollView.SmoothScrollFinishedListener() {
                    @Override
                    public void onScrollFinished() {
                        Animations.fadeIn(enabled ? editTitle : name);
                        Animations.fadeIn(enabled ? editConfirmButton : editButton);
                        // After the scroll, padding drops from 220 dp to 72 dp, which is 148 dp
                        // less, and the scroll resets to 0, so the content stays put while the
                        // listener is off and the header does not spring back.
                        if (enabled) {
                            scrollListenerActive = false;
                            setScrollContainerPadding(HEADER_HEIGHT_COLLAPSED + PADDING_UNDER_HEADER);
                            scrollView.setScrollY(0);
                        }
                    }
                });
        cardsCard.setVisibility(nonEditVisibility);
        prefsCard.setVisibility(nonEditVisibility);
        textViews.setVisibility(nonEditVisibility);
        imageCard.setVisibility(pictureVisibility);
        editTexts.setVisibility(pictureVisibility);
        navButton.animateState(enabled ? MaterialMenuDrawable.IconState.X : MaterialMenuDrawable.IconState.BURGER);
        // The drawer is locked closed in edit mode, so the nav button and back key can only act
        // through the presenter.
        navDrawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                : DrawerLayout.LOCK_MODE_UNLOCKED);
        signOutText.setVisibility(nonEditVisibility);
    }

    private void setScrollContainerPadding(int topPadding) {
        scrollContainer.setPadding(Utils.dipToPx(0), topPadding, Utils.dipToPx(0), Utils.dipToPx(200));
    }

    private CustomerUpdate getCustomerForUpdate() {
        CustomerUpdate update = new CustomerUpdate();
        update.setFirstName(firstNameEdit.getText().toString());
        update.setLastName(lastNameEdit.getText().toString());
        // The mobile number is taken from the country picker as a full international number with a
        // plus sign, not from the raw text field.
        update.setMobile(boppleCountryCodePicker.getFullNumberWithPlus());
        update.setEmail(emailEdit.getText().toString());
        return update;
    }

    @Override
    public void setPaymentCards(List<PaymentCard> paymentCards) {
        ProfileCardsAdapter adapter = new ProfileCardsAdapter(this, paymentCards);
        cardList.setAdapter(adapter);
    }

    @Override
    public void setCustomerName(Customer customer) {
        name.setText(customer.getFullName());
        firstNameEdit.setText(customer.getFirstName());
        lastNameEdit.setText(customer.getLastName());
    }

    @Override
    public void setCustomerContactEmail(Customer customer) {
        email.setText(customer.getContactEmail());
        emailEdit.setText(customer.getContactEmail());
    }

    @Override
    public void setCustomerMobile(Customer customer) {
        mobile.setText(customer.getContactPhone());
        boppleCountryCodePicker.setFullNumber(customer.getContactPhone());
    }

    @Override
    public void unsetCustomerImage() {
        image.setImageURI(Uri.EMPTY);
        imageEdit.setImageURI(Uri.EMPTY);
    }

    @Override
    public void setCustomerImage(Customer customer) {
        image.setImageURI(customer.getProfilePictureUri());
        imageEdit.setImageURI(customer.getProfilePictureUri());
    }

    @Override
    public void setCustomerImage(String imagePath) {
        // The picture may reuse the same file path, so the URI is evicted and the pipeline caches
        // are cleared before loading, which makes the new content show instead of a cached image.
        unsetCustomerImage();
        Uri uri = Uri.fromFile(new File(imagePath));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromCache(uri);
        imagePipeline.clearCaches();
        image.setImageURI(uri);
        imageEdit.setImageURI(uri);
    }

    @Override
    public void setSwitches(Customer customer) {
        // The flag wraps the checked changes so that the change callback sees them as coming from
        // code.
        updatingSwitches = true;
        switchNortato.setChecked(customer.isAllowCommsNortato());
        switchVenue.setChecked(customer.isAllowCommsVenue());
        updatingSwitches = false;
    }

    @Override
    public void setFirstNameError() {
        firstNameLayout.setError(getString(R.string.profile_error_first_name));
    }

    @Override
    public void setLastNameError() {
        lastNameLayout.setError(getString(R.string.profile_error_last_name));
    }

    @Override
    public void setEmailError() {
        emailLayout.setError(getString(R.string.profile_error_email));
    }

    @Override
    public boolean isPhoneValid() {
        return boppleCountryCodePicker.isValidFullNumber();
    }

    @Override
    public void setPhoneError() {
        mobileLayout.setError(getString(R.string.profile_error_phone));
    }

    @Override
    public void showContactEmail(boolean show) {
        // The display text, input field, label and divider line are shown or hidden together.
        email.setVisibility(show ? View.VISIBLE : View.GONE);
        emailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        emailLabel.setVisibility(show ? View.VISIBLE : View.GONE);
        mobileLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are only logged and return before the parent's handling
        // runs.
        if (resultCode != RESULT_OK) {
            NortatoLog.i(ProfileActivity.class, "result not ok, request:" + requestCode);
            return;
        }
        if (requestCode == CARD_ADD_OR_EDIT) {
            // A successful return from the card screen makes the presenter reload the card list.
            presenter.setupPaymentCards();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // Registering here and unregistering in onPause means bus events such as card clicks and
        // logout are handled only while this screen is in the foreground.
        bus.register(this);
        // Clears a card click left pending, which covers the add path and any return from the card
        // screen.
        updatingCard = false;
        if (editMode) {
            // The nav icon is set to the close state without animation when the screen resumes in
            // edit mode.
            navButton.setState(MaterialMenuDrawable.IconState.X);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Customer data is reloaded on every start, so changes made on other screens show up on
        // return; on first launch this repeats the load done in onCreate.
        presenter.setupCustomer();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the parent's teardown so that it stops calling into
        // this view.
        presenter.unbindView(this);
        super.onDestroy();
    }

    @OnClick(R.id.sign_out_text)
    void onSignOutClick() {
        // This ends the Facebook login and the app session and clears the email-login flag; the
        // screen itself changes only when the session's logout event reaches logInOutListener.
        LoginManager.getInstance().logOut();
        new NortatoSession().logout();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putBoolean(Constants.IS_EMAIL_LOGIN_KEY, false).apply();
    }

    /**
     * As a bus subscriber this runs only while the activity is registered, that is between
     * onResume and onPause.
     */
    @Override
    @Subscribe
    public void logInOutListener(NortatoSession.LogInOutEvent logInOutEvent) {
        // LOGOUT opens the splash screen in a new task with the old one cleared, so back cannot
        // return to this profile.
        if (logInOutEvent.getEvent() == NortatoSession.LogInOutEvent.LOGOUT) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            finish();
        }
    }

}
