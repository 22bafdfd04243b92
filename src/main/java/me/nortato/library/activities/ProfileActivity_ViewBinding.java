/*
 * Connects ProfileActivity to its inflated views. The constructor looks up each required view by
 * resource id and stores it in an activity field. It also attaches listeners that forward check
 * changes, text edits and clicks to the activity's handler methods. Views that carry a listener
 * are also kept in this object, so unbind can later detach exactly those listeners. unbind nulls
 * the activity's view fields and may run once per binding; a second call throws.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.BoppleCountryCodePicker;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StaticListView;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its marker that the bindings are
     * already cleared.
     */
    private ProfileActivity target;

    /**
     * These hold only views that received a listener here, because unbind needs them to detach it;
     * views that only fill an activity field need no entry.
     */
    private View switchNortatoBoundView;
    private View switchVenueBoundView;
    private View firstNameBoundView;
    /**
     * Each watcher is kept next to its view because removeTextChangedListener must be given the
     * same instance that was added; a new watcher object would not match and the old one would
     * stay attached.
     */
    private TextWatcher firstNameTextWatcher;
    private View lastNameBoundView;
    private TextWatcher lastNameTextWatcher;
    private View emailBoundView;
    private TextWatcher emailTextWatcher;
    private View editButtonBoundView;
    private View editConfirmButtonBoundView;
    private View signOutTextBoundView;
    private View addCardLayoutBoundView;
    private View fromGalleryBoundView;
    private View takePhotoBoundView;
    private View preferencesInfoButtonBoundView;

    /**
     * Searches the window's decor view, so ids are found anywhere in the window, but only once the
     * activity's content layout has been set.
     */
    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id. findRequiredView fails when an id is missing, and
     * the quoted description names the field or handler in that error, so the layout must contain
     * every id listed here.
     */
    @UiThread
    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener: it is fetched once untyped,
        // cast into the activity's field, kept for unbind, then given its listener.
        View view;
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.image = Utils.findRequiredViewAsType(source, R.id.profile_user_image, "field 'image'", SimpleDraweeView.class);
        target.imageEdit = Utils.findRequiredViewAsType(source, R.id.profile_user_image_edit, "field 'imageEdit'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'name'", TextView.class);
        target.cardList = Utils.findRequiredViewAsType(source, R.id.profile_cards_list, "field 'cardList'", StaticListView.class);
        // Both switches report to the same onSpamOptionsChanged handler, and neither the switch
        // nor its new checked state is passed, so the handler has to read both switches itself.
        view = Utils.findRequiredView(source, R.id.profile_switch_nortato, "field 'switchNortato' and method 'onSpamOptionsChanged'");
        target.switchNortato = Utils.castView(view, R.id.profile_switch_nortato, "field 'switchNortato'", SwitchCompat.class);
        this.switchNortatoBoundView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSpamOptionsChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_switch_venue, "field 'switchVenue' and method 'onSpamOptionsChanged'");
        target.switchVenue = Utils.castView(view, R.id.profile_switch_venue, "field 'switchVenue'", SwitchCompat.class);
        this.switchVenueBoundView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSpamOptionsChanged();
            }
        });
        target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.profile_first_name_til, "field 'firstNameLayout'", TextInputLayout.class);
        target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.profile_last_name_til, "field 'lastNameLayout'", TextInputLayout.class);
        target.emailLayout = Utils.findRequiredViewAsType(source, R.id.profile_email_til, "field 'emailLayout'", TextInputLayout.class);
        // Only onTextChanged forwards to the activity; the before and after hooks are empty.
        // addTextChangedListener also fires on text set from code, so filling this field from
        // saved data calls onFirstNameTextChanged.
        view = Utils.findRequiredView(source, R.id.profile_first_name_edit, "field 'firstNameEdit' and method 'onFirstNameTextChanged'");
        target.firstNameEdit = Utils.castView(view, R.id.profile_first_name_edit, "field 'firstNameEdit'", EditText.class);
        this.firstNameBoundView = view;
        this.firstNameTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onFirstNameTextChanged();
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(this.firstNameTextWatcher);
        // Last name and email follow the first-name pattern: a separate watcher per field, each
        // stored so that only it is removed on unbind.
        view = Utils.findRequiredView(source, R.id.profile_last_name_edit, "field 'lastNameEdit' and method 'onLastNameTextChanged'");
        target.lastNameEdit = Utils.castView(view, R.id.profile_last_name_edit, "field 'lastNameEdit'", EditText.class);
        this.lastNameBoundView = view;
        this.lastNameTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onLastNameTextChanged();
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(this.lastNameTextWatcher);
        // The mobile field and the country code picker get no listener here, so the activity sees
        // their changes only by reading them.
        target.mobileLayout = Utils.findRequiredViewAsType(source, R.id.profile_mobile_til, "field 'mobileLayout'", TextInputLayout.class);
        target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.profile_mobile_edit, "field 'mobileEdit'", EditText.class);
        target.boppleCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_country_code_picker, "field 'boppleCountryCodePicker'", BoppleCountryCodePicker.class);
        view = Utils.findRequiredView(source, R.id.profile_email_edit, "field 'emailEdit' and method 'onEmailTextChanged'");
        target.emailEdit = Utils.castView(view, R.id.profile_email_edit, "field 'emailEdit'", EditText.class);
        this.emailBoundView = view;
        this.emailTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEmailTextChanged();
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(this.emailTextWatcher);
        // These read-only views (mobile, email, header and the layout containers) are only stored;
        // showing or hiding them is left to the activity.
        target.mobile = Utils.findRequiredViewAsType(source, R.id.profile_mobile, "field 'mobile'", TextView.class);
        target.mobileLine = Utils.findRequiredView(source, R.id.profile_mobile_line, "field 'mobileLine'");
        target.email = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'email'", TextView.class);
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.profile_email_label, "field 'emailLabel'", TextView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'header'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.profile_scroll_view, "field 'scrollView'", LockableScrollView.class);
        target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.profile_scroll_container, "field 'scrollContainer'", LinearLayout.class);
        target.editTitle = Utils.findRequiredViewAsType(source, R.id.profile_edit_title, "field 'editTitle'", TextView.class);
        target.cardsCard = Utils.findRequiredViewAsType(source, R.id.profile_cards_card, "field 'cardsCard'", LinearLayout.class);
        target.prefsCard = Utils.findRequiredViewAsType(source, R.id.profile_prefs_card, "field 'prefsCard'", LinearLayout.class);
        target.imageCard = Utils.findRequiredViewAsType(source, R.id.profile_image_card, "field 'imageCard'", LinearLayout.class);
        target.textViews = Utils.findRequiredViewAsType(source, R.id.profile_texts, "field 'textViews'", RelativeLayout.class);
        target.editTexts = Utils.findRequiredViewAsType(source, R.id.profile_edits, "field 'editTexts'", LinearLayout.class);
        // DebouncingOnClickListener drops clicks that arrive before its re-enable has been posted
        // back to the main thread, so a rapid double tap on edit or confirm calls the handler
        // once.
        view = Utils.findRequiredView(source, R.id.profile_edit_button, "field 'editButton' and method 'onEditClick'");
        target.editButton = Utils.castView(view, R.id.profile_edit_button, "field 'editButton'", TextView.class);
        this.editButtonBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_edit_confirm_button, "field 'editConfirmButton' and method 'onEditConfirmed'");
        target.editConfirmButton = Utils.castView(view, R.id.profile_edit_confirm_button, "field 'editConfirmButton'", MaterialMenuView.class);
        this.editConfirmButtonBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onEditConfirmed();
            }
        });
        // The navigation button, view and drawer are only stored; the activity attaches their
        // behaviour itself.
        target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
        // onSignOutClick is debounced like the edit buttons, so a quick second tap does not start
        // a second sign-out call.
        view = Utils.findRequiredView(source, R.id.sign_out_text, "field 'signOutText' and method 'onSignOutClick'");
        target.signOutText = Utils.castView(view, R.id.sign_out_text, "field 'signOutText'", AutoResizeTextView.class);
        this.signOutTextBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSignOutClick();
            }
        });
        // The add-card, gallery, camera and info views have no activity field. The bound-view
        // field is the only reference to each, and unbind uses it to clear the click listener.
        view = Utils.findRequiredView(source, R.id.profile_add_card_layout, "method 'onAddCardClick'");
        this.addCardLayoutBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onAddCardClick();
            }
        });
        // The gallery and camera taps go to the activity's click handlers, not straight to the
        // permission-checked photo actions.
        view = Utils.findRequiredView(source, R.id.profile_from_gallery, "method 'onNewPhotoFromGalleryClick'");
        this.fromGalleryBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onNewPhotoFromGalleryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_take_photo, "method 'onNewPhotoFromCameraClick'");
        this.takePhotoBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onNewPhotoFromCameraClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_preferences_info_button, "method 'onSpamInfoButtonClick'");
        this.preferencesInfoButtonBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onSpamInfoButtonClick();
            }
        });
        // Resolved through the source view's context. As a plain int holding no view, it is left
        // as is by unbind.
        target.appPrimaryColour = ContextCompat.getColor(source.getContext(), R.color.app_primary);
    }

    @Override
    @CallSuper
    public void unbind() {
        // this.target is copied to a local and cleared before anything else, so a second unbind
        // sees null and throws instead of clearing twice.
        ProfileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's fields drops its references to the views; any code that reads
        // these fields after unbind gets null.
        target.container = null;
        target.image = null;
        target.imageEdit = null;
        target.name = null;
        target.cardList = null;
        target.switchNortato = null;
        target.switchVenue = null;
        target.firstNameLayout = null;
        target.lastNameLayout = null;
        target.emailLayout = null;
        target.firstNameEdit = null;
        target.lastNameEdit = null;
        target.mobileLayout = null;
        target.mobileEdit = null;
        target.boppleCountryCodePicker = null;
        target.emailEdit = null;
        target.mobile = null;
        target.mobileLine = null;
        target.email = null;
        target.emailLabel = null;
        target.header = null;
        target.scrollView = null;
        target.scrollContainer = null;
        target.editTitle = null;
        target.cardsCard = null;
        target.prefsCard = null;
        target.imageCard = null;
        target.textViews = null;
        target.editTexts = null;
        target.editButton = null;
        target.editConfirmButton = null;
        target.navButton = null;
        target.navView = null;
        target.navDrawer = null;
        target.signOutText = null;

        ((CompoundButton) this.switchNortatoBoundView).setOnCheckedChangeListener(null);
        this.switchNortatoBoundView = null;
        ((CompoundButton) this.switchVenueBoundView).setOnCheckedChangeListener(null);
        this.switchVenueBoundView = null;
        ((TextView) this.firstNameBoundView).removeTextChangedListener(this.firstNameTextWatcher);
        this.firstNameTextWatcher = null;
        this.firstNameBoundView = null;
        ((TextView) this.lastNameBoundView).removeTextChangedListener(this.lastNameTextWatcher);
        this.lastNameTextWatcher = null;
        this.lastNameBoundView = null;
        ((TextView) this.emailBoundView).removeTextChangedListener(this.emailTextWatcher);
        this.emailTextWatcher = null;
        this.emailBoundView = null;
        // Clearing a click listener with null also drops any click listener the activity may have
        // set on these views itself.
        this.editButtonBoundView.setOnClickListener(null);
        this.editButtonBoundView = null;
        this.editConfirmButtonBoundView.setOnClickListener(null);
        this.editConfirmButtonBoundView = null;
        this.signOutTextBoundView.setOnClickListener(null);
        this.signOutTextBoundView = null;
        this.addCardLayoutBoundView.setOnClickListener(null);
        this.addCardLayoutBoundView = null;
        this.fromGalleryBoundView.setOnClickListener(null);
        this.fromGalleryBoundView = null;
        this.takePhotoBoundView.setOnClickListener(null);
        this.takePhotoBoundView = null;
        this.preferencesInfoButtonBoundView.setOnClickListener(null);
        this.preferencesInfoButtonBoundView = null;
    }
}
