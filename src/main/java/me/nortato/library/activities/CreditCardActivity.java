/*
 * Shows a form for adding or editing a payment card and hands every user event to a
 * CreditCardPresenter, which answers through the CreditCardView methods that set text, errors,
 * focus and visibility. onCreate binds the views, then builds and binds the presenter and asks it
 * to set up the UI with a postcode flag taken from the device's country; onDestroy unbinds the
 * presenter. Scanning goes through a camera permission check and then card.io, whose result
 * returns in onActivityResult and is passed to the presenter. The activity finishes with RESULT_OK
 * and a payment id, or with RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputLayout;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.fragments.confirmations.CancelCardEditConfirmationModal;
import me.nortato.library.fragments.confirmations.DeleteCardConfirmationModal;
import me.nortato.library.fragments.modals.CardNotVerifiedModalFragment;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.CreditCardEditText;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.CreditCardPresenter;
import me.nortato.library.presenters.CreditCardPresenterSettings;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.views.CreditCardView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CreditCardActivity extends FragmentActivity implements CreditCardView {

    /**
     * Request code for the card.io screen; onActivityResult uses it to pick out the scan result.
     */
    public final static int CARD_IO_ACTIVITY = 1337;

    // Buttons
    @BindView(R.id.title_bck_btn)
    MaterialMenuView backButton;
    @BindView(R.id.scan_but)
    LinearLayout scanButton;
    @BindView(R.id.delete_card_but)
    MaterialRippleLayout deleteCardButton;
    @BindView(R.id.save_card_but)
    AutoResizeTextView saveCardButton;
    // Views
    @BindView(R.id.card_number_et)
    CreditCardEditText cardNumber;
    @BindView(R.id.card_cvv_et)
    EditText cvv;
    @BindView(R.id.card_expiry_et)
    EditText expiry;
    @BindView(R.id.card_name_et)
    EditText name;
    @BindView(R.id.card_postcode_et)
    EditText postCode;
    @BindView(R.id.card_number_float)
    TextInputLayout cardNumberFloat;
    @BindView(R.id.card_cvv_float)
    TextInputLayout cvvFloat;
    @BindView(R.id.card_expiry_float)
    TextInputLayout expiryFloat;
    @BindView(R.id.card_postcode_layout)
    TextInputLayout postCodeFloat;
    @BindView(R.id.card_name_float)
    TextInputLayout cardNameFloat;
    @BindView(R.id.signup_card_lower)
    LinearLayout lowerView;
    // Titles
    @BindView(R.id.title_text)
    AutoResizeTextView titleText;
    @BindView(R.id.card_title)
    AutoResizeTextView cardTitle;

    // Presenter
    CreditCardPresenter presenter;

    // Progress modal
    NortatoProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_activity);
        // Binding must follow setContentView so the ids exist, and must come before any bound
        // field is used below.
        ButterKnife.bind(this);

        // Create presenter
        presenter = new CreditCardPresenter(new PaymentCardRepositoryImpl(),
                CreditCardPresenterSettings.fromIntent(getIntent()));
        // The presenter is built from the launching Intent, and the view is bound before setupView
        // so the presenter can call back into this activity.
        presenter.bindView(this);

        // Get country code
        final String countryCode = Utils.getDeviceCountryCode(this);
        // The postcode field is wanted only when the address fields for the device's country
        // include "postCode"; the result goes to setupView.
        final boolean showPostcode = Utils.getAddressFieldsForCountryCode(countryCode).contains("postCode");

        // Setup UI
        presenter.setupView(showPostcode);

        // The card number field reports changes through its own listener, not through an
        // @OnTextChanged binding, so it is wired by hand after setup.
        setupCardNumberListener();
    }

    @Override
    public void setUpdateCardButtonText() {
        cardTitle.setText(getString(R.string.creditcard_edit_card));
    }

    @Override
    public void setAddCardButtonText() {
        cardTitle.setText(getString(R.string.creditcard_add_card));
    }

    @Override
    public void setBackButtonState(MaterialMenuDrawable.IconState state, boolean animation, int delay) {
        // The Handler delays the change by delay milliseconds on the main thread. The inner
        // runOnUiThread then runs at once, because it is already called from the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {

            final Runnable animationRunnable = () -> {
                // With animation the icon morphs to the new state; without it the state is set
                // directly.
                if (animation) backButton.animateState(state);
                else backButton.setState(state);
            };
            runOnUiThread(animationRunnable);

        }, delay);
    }

    @OnEditorAction(R.id.card_number_et)
    public boolean onEditorActionCardNumber(int actionId) {

        // Both Next and Done notify the presenter. Returning false leaves the action unconsumed,
        // so the keyboard's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionCardNumber();
        }
        // Returning false lets the default IME handling run as well.
        return false;
    }

    @OnEditorAction(R.id.card_expiry_et)
    public boolean onEditorActionExpiry(int actionId) {

        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionExpiry();
        }
        return false;
    }

    @Override
    public void showProgressDialog(boolean show) {
        // The dialog is created once, on first use, and cannot be cancelled, so the user cannot
        // dismiss it while the presenter is working; later calls reuse it.
        if (dialog == null) {
            dialog = new NortatoProgressDialog(this);
            dialog.setCancelable(false);
        }
        if (show) dialog.show();
        else if (dialog.isShowing()) dialog.dismiss();
    }

    @OnEditorAction(R.id.card_cvv_et)
    public boolean onEditorActionCvv(int actionId) {

        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionCvv();
        }
        return false;
    }

    void setupCardNumberListener() {
        // Each change reported by the field goes straight to the presenter.
        cardNumber.setOnCardNumberChangedListener(number -> presenter.textChangedCardNumber(number));
    }

    /**
     * TEXT_CHANGED fires during the edit, before the AFTER_TEXT_CHANGED binding below. The
     * presenter therefore sees the change counts first and the final text second.
     */
    @OnTextChanged(value = R.id.card_expiry_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChangedExpiry(CharSequence text, int start, int before, int count) {
        // The fourth argument is the number of characters just inserted. With before, it tells
        // the presenter whether the user typed or deleted.
        presenter.textChangingExpiry(text, before, count);
    }

    @OnTextChanged(value = R.id.card_expiry_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedExpiryAfter(Editable text) {
        // Both arguments hold the same content: the live Editable and the field's current text as
        // a String.
        presenter.textChangedExpiry(text, this.expiry.getText().toString());
    }

    @OnTextChanged(value = R.id.card_cvv_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedCvv(Editable text) {
        // This also fires for programmatic text, so setCvvText("***") in edit mode reaches the
        // presenter as "***".
        presenter.textChangedCvv(text.toString());
    }

    @OnFocusChange(R.id.card_number_et)
    void onFocusChangeCardNumber(boolean hasFocus) {
        // Both gaining and losing focus are reported, unlike the expiry and postcode handlers,
        // which report only loss.
        presenter.focusChangedCard(hasFocus);
    }

    @OnFocusChange(R.id.card_expiry_et)
    void onFocusChangeExpiry(boolean hasFocus) {
        // Only loss of focus is reported, together with the text the user left, so the presenter
        // can check the finished value.
        if (hasFocus) return;
        presenter.focusChangedExpiry(expiry.getText().toString());
    }

    @OnFocusChange(R.id.card_cvv_et)
    void onFocusChangeCvv(boolean hasFocus) {
        presenter.focusChangedCvv(hasFocus);
    }

    @OnFocusChange(R.id.card_postcode_et)
    void onFocusChangePostCode(boolean hasFocus) {
        if (hasFocus) return;
        presenter.focusChangedPostCode(postCode.getText().toString());
    }

    @OnClick(R.id.delete_card_but)
    void onDeleteCardClick() {
        // The keyboard is hidden before the modal opens; the presenter supplies the confirm
        // listener.
        Utils.hideKeyboard(this);
        DeleteCardConfirmationModal
                .setOnConfirmListener(presenter.deleteCardConfirm())
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.save_card_but)
    void onSaveCardClick() {
        // Create update object
        final PaymentCardUpdate cardUpdate = new PaymentCardUpdate()
                .setName(name.getText().toString())
                .setPostCode(postCode.getText().toString())
                .setExpiry(expiry.getText().toString());
        // Update the card
        presenter.saveCardClick(cardUpdate);
    }

    @OnClick(R.id.scan_but)
    void onScanCardClick() {
        // Going through the dispatcher checks the camera permission first and requests it if
        // missing, instead of starting the scanner directly.
        CreditCardActivityPermissionsDispatcher.startScanCardActivityWithPermissionCheck(this);
    }

    @Override
    @NeedsPermission(Manifest.permission.CAMERA)
    public void startScanCardActivity() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // These card.io options suppress the manual-entry screen and show the card.io logo.
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
        startActivityForResult(scanIntent, CARD_IO_ACTIVITY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher starts the scan only if the camera was granted. focusCardNumber runs
        // afterwards whatever the outcome, so a denial still returns the user to the card number
        // field with the keyboard up.
        CreditCardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        focusCardNumber();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationDenied() {
        focusCardNumber();
    }

    @OnClick(R.id.title_bck_btn)
    void onBackClick() {
        // The back arrow and the hardware back key both open the same confirmation rather than
        // closing the activity.
        showExitConfirmation();
    }

    @Override
    public void focusPostCode() {
        // Focus is requested only while the postcode layout is visible, because setAddressUi can
        // hide it.
        if (postCodeFloat.getVisibility() == View.VISIBLE)
            postCode.requestFocus();
    }

    @Override
    public void focusCardNumber() {
        cardNumber.requestFocus();
        Utils.showSoftKeyboard(this);
    }

    @Override
    public void focusCvv() {
        cvv.requestFocus();
        Utils.showSoftKeyboard(this);
    }

    @Override
    public void focusName() {
        name.requestFocus();
    }

    @Override
    public void focusExpiry() {
        // The 100 ms delay lets focus settle first. Moving the cursor to the end means typing
        // continues after an expiry that was already filled in.
        expiry.postDelayed(() -> {
            expiry.requestFocus();
            expiry.setSelection(expiry.getText().length()); // Put cursor to end
            Utils.showSoftKeyboard(this);
        }, 100);
    }

    @Override
    public void setEditCardDetails(PaymentCard card) {
        // The CVV shows a fixed "***" mask, while the other fields are filled from the card; the
        // card number uses its masked form.
        setCvvText("***");
        setCardNumberText(card.getMaskedCardNumber());
        setExpiryText(card.getExpiryString());
        setNameText(card.getFullName());
        setPostCodeText(card.getPostcode());
    }

    @Override
    public void showCvv(boolean show) {
        cvvFloat.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showExpiry(boolean show) {
        expiryFloat.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showScanButton(boolean show) {
        scanButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableCardNumber() {
        // Both the text field and its floating label layout are disabled, so neither accepts taps
        // or input.
        cardNumber.setClickable(false);
        cardNumber.setEnabled(false);

        cardNumberFloat.setClickable(false);
        cardNumberFloat.setEnabled(false);
    }

    @Override
    public void disableCvv() {
        cvv.setClickable(false);
        cvv.setEnabled(false);

        cvvFloat.setClickable(false);
        cvvFloat.setEnabled(false);
    }

    @Override
    public void setEditUi(PaymentCard card) {
        // Order of the edit setup: lock the number and CVV, fill in the details, and call
        // showFullCardNumber(false) to reveal the CVV, expiry, lower view and save button while
        // hiding scan. Expiry focus comes last, after its delay.
        disableCardNumber();
        disableCvv();
        setEditCardDetails(card);
        showFullCardNumber(false);
        focusExpiry();
    }

    @Override
    public void setCardNumberText(String cardNumberString) {
        cardNumber.setCardNumber(cardNumberString);
    }

    @Override
    public void setCvvText(String cvvString) {
        cvv.setText(cvvString);
    }

    @Override
    public void setPostCodeText(String postCodeText) {
        postCode.setText(postCodeText);
    }

    @Override
    public void setExpiryText(String expiryText) {
        expiry.setText(expiryText);
    }

    @Override
    public void setExpiryAppend(String append) {
        expiry.append(append);
    }

    @Override
    public void setAddressUi(boolean enable) {
        if (enable) {
            postCodeFloat.setVisibility(View.VISIBLE);
        } else {
            postCodeFloat.setVisibility(View.GONE);
            // Clearing the text means a hidden postcode is sent as an empty string by
            // onSaveCardClick rather than as stale input.
            postCode.setText(null);
        }
    }

    @Override
    public void setNameText(String nameText) {
        name.setText(nameText);
    }

    @Override
    public void showFullCardNumber(boolean showFullNumber) {
        // With true, the CVV, expiry and save button are hidden. With false, the CVV, expiry,
        // lower view and save button are shown and scan is hidden; the save button is hidden first
        // and then shown again.
        cvvFloat.setVisibility(showFullNumber ? View.GONE : View.VISIBLE);
        expiryFloat.setVisibility(showFullNumber ? View.GONE : View.VISIBLE);
        saveCardButton.setVisibility(View.GONE);

        if (!showFullNumber) {
            lowerView.setVisibility(View.VISIBLE);
            saveCardButton.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteCardButton(boolean show) {
        deleteCardButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCardNotVerifiedModal(final String url) {
        new CardNotVerifiedModalFragment(url).show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        showExitConfirmation();
    }

    @Override
    public void showExitConfirmation() {
        Utils.hideKeyboard(this);
        CancelCardEditConfirmationModal
                .setOnConfirmListener(v -> presenter.confirmCancelEdit())
                .show(getSupportFragmentManager());
    }

    @Override
    public void finishActivityWithResult(int id) {
        final Intent intent = new Intent();
        // The caller reads the new or edited card's id from the "payment_id" extra.
        intent.putExtra("payment_id", id);
        setResult(RESULT_OK, intent);
        closeActivity();
    }

    @Override
    public void finishActivityWithCancel() {
        setResult(RESULT_CANCELED);
        closeActivity();
    }

    private void closeActivity() {
        Utils.hideKeyboard(this);
        finish();
        // The transition is overridden right after finish so the activity fades out instead of
        // using the default exit animation.
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @Override
    public void showCvvError(boolean showError) {
        // Passing null clears the error, so the same method both shows and hides it.
        cvvFloat.setError(showError ? getString(R.string.valid_cvv) : null);
    }

    @Override
    public void showExpiryError(boolean showError) {
        expiryFloat.setError(showError ? getString(R.string.valid_expiry) : null);
    }

    @Override
    public void showCardNumberError(boolean showError) {
        cardNumberFloat.setError(showError ? getString(R.string.valid_card_num) : null);
    }

    @Override
    public void showAddressError(boolean showError) {
        postCodeFloat.setError(showError ? getString(R.string.valid_postcode) : null);
    }

    @Override
    public void showNameError(boolean showError) {
        cardNameFloat.setError(showError ? getString(R.string.valid_name) : null);
    }

    @Override
    public void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Card activity result
        if (requestCode == CARD_IO_ACTIVITY && data != null && data.hasExtra("io.card.payment.scanResult")) {

            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
            presenter.cardIoResult(scanResult);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is unbound before super.onDestroy, so it stops calling back into a
        // destroyed activity.
        presenter.unbindView(this);
        super.onDestroy();
    }
}
