/*
 * Drives the add-card and edit-card screen: text, focus and keyboard events from CreditCardView
 * are copied into a PaymentCardHolder, fields are auto-formatted and focus moves forward, and
 * validation shows per-field errors. Saving checks every field, then either updates the loaded
 * card or creates a new one by fetching an encryption key, getting a Stripe token and posting the
 * result. Flags tie the handlers together: fields count for validation only once visited, and a
 * deletion or focus change suppresses the next auto-advance. Finishing sets the back icon by entry
 * point and returns the card id.
 */
package me.nortato.library.presenters;

import android.text.Editable;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.card.payment.CreditCard;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.respositories.EncryptionKeyRepository;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.views.CreditCardView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreditCardPresenter extends Presenter<CreditCardView> {

    private PaymentCardRepository paymentCardRepository;
    /**
     * Holds all entered card data; the handlers write into it, and validation, tokenising and
     * posting read from it.
     */
    private PaymentCardHolder paymentCardHolder = new PaymentCardHolder();
    private CreditCardPresenterSettings settings;
    /**
     * Set on any CVV focus change or on save; until then areCardDetailsValid skips the CVV in
     * new-card mode.
     */
    private boolean hasCvvBeenEntered;
    /**
     * Set on any expiry focus change, when a card is loaded for editing, or on save.
     */
    private boolean hasExpiryBeenEntered;

    /**
     * Filled asynchronously by loadCardToEdit; updatePaymentMethod and deleteCardConfirm use it,
     * so they depend on that load having finished.
     */
    private PaymentCard cardToEdit;
    /**
     * One-shot flags: each suppresses the next auto-advance and is cleared by the text-changed
     * handler that reads it.
     */
    private boolean dontMoveToExpiry = false;
    private boolean dontMoveToCvv = false;

    public CreditCardPresenter(@NonNull PaymentCardRepository paymentCardRepository,
                               @NonNull CreditCardPresenterSettings settings) {
        this.paymentCardRepository = paymentCardRepository;
        this.settings = settings;
    }

    public void setupView(boolean isPostcodeRequired) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // From the profile the icon is first set to BURGER without animation and then animated to
        // X; otherwise only the X state is applied.
        if (settings.isFromProfile()) {
            view.setBackButtonState(MaterialMenuDrawable.IconState.BURGER, false, 0);
        }

        view.setBackButtonState(MaterialMenuDrawable.IconState.X, true, 250);

        // Edit mode starts the asynchronous card load, shows the delete button and hides scanning.
        if (settings.isEditMode()) {
            loadCardToEdit(settings.getEditCardId());
            view.showDeleteCardButton(true);
            view.showScanButton(false);
            view.setUpdateCardButtonText();
        }

        if (NortatoSession.getCurrentCustomer() != null) {
            view.setNameText(NortatoSession.getCurrentCustomer().getFullName());
        }

        if (settings.isNewCardMode()) {
            view.setAddCardButtonText();
            view.focusCardNumber();
        }

        // The postcode requirement goes to both the holder and the view, so the checks and the
        // address field agree.
        paymentCardHolder.setPostcodeRequired(isPostcodeRequired);
        view.setAddressUi(isPostcodeRequired);
    }

    public void loadCardToEdit(int id) {
        paymentCardRepository.getPaymentCardById(id,
                paymentCard -> {
                    // The card is stored even if the view has gone, so a later save or delete
                    // still has it.
                    cardToEdit = paymentCard;
                    CreditCardView view = view();
                    if (view == null) {
                        return;
                    }

                    paymentCardHolder.setCardNumber(cardToEdit.getMaskedCardNumber());
                    paymentCardHolder.setExpiry(cardToEdit.getExpiryString());
                    // The loaded expiry counts as entered, so validation checks it straight away.
                    hasExpiryBeenEntered = true;
                    view.setEditUi(cardToEdit);
                });
    }

    /**
     * Clears every error first. In new-card mode, checking stops at the first field not yet
     * visited (until save is tapped), so untouched fields show no error. Returns false when there
     * is no view.
     */
    public boolean areCardDetailsValid(PaymentCardHolder paymentCardHolder) {
        CreditCardView view = view();
        if (view == null) {
            return false;
        }

        view.showCardNumberError(false);
        view.showExpiryError(false);
        view.showCvvError(false);


        boolean isValid = true;

        // In edit mode the card number and CVV are never checked, only expiry. Example: a new card
        // with a bad number and expiry not yet visited shows the number error and returns false
        // without looking at expiry.
        if (!settings.isEditMode()) {
            if (!paymentCardHolder.isCardNumberValid()) {
                view.showCardNumberError(true);
                isValid = false;
            }

            if (!hasExpiryBeenEntered) {
                return isValid;
            }
        }

        if (!paymentCardHolder.isExpiryValid()) {
            view.showExpiryError(true);
            isValid = false;
        }

        if (!settings.isEditMode()) {
            if (!hasCvvBeenEntered) {
                return isValid;
            }

            if (!paymentCardHolder.isFullCvvLength()) {
                view.showCvvError(true);
                isValid = false;
            }
        }

        return isValid;
    }

    public boolean areCardNameAndAddressValid(PaymentCardHolder paymentCardHolder) {
        CreditCardView view = view();
        if (view == null) {
            return false;
        }

        view.showNameError(false);
        view.showAddressError(false);

        boolean isValid = true;
        if (!paymentCardHolder.isNameValid()) {
            view.showNameError(true);
            isValid = false;
        }

        if (!paymentCardHolder.isPostCodeValid()) {
            view.showAddressError(true);
            isValid = false;
        }

        return isValid;
    }

    public void saveCardClick(PaymentCardUpdate paymentCardUpdate) {
        // Expiry, name and postcode come from the update; number and CVV were already stored by
        // the text-changed handlers.
        paymentCardHolder.setExpiry(paymentCardUpdate.getExpiry());
        paymentCardHolder.setName(paymentCardUpdate.getName());
        paymentCardHolder.setPostCode(paymentCardUpdate.getPostCode());
        // Saving checks every field, visited or not.
        hasExpiryBeenEntered = true;
        hasCvvBeenEntered = true;

        boolean isValid = areCardDetailsValid(paymentCardHolder);
        // The non-short-circuit & makes the name and address check run, and show its errors, even
        // when the card details failed.
        isValid = isValid & areCardNameAndAddressValid(paymentCardHolder);

        if (isValid) {
            if (settings.isEditMode()) {
                updatePaymentMethod();
            } else {
                createNewPaymentMethod();
            }
        }
    }

    void updatePaymentMethod() {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.showProgressDialog(true);

        // The view captured above is used in both callbacks, so the progress dialog is hidden on
        // success and on failure.
        paymentCardRepository.updatePaymentMethod(cardToEdit,
                paymentCardHolder.getPaymentMethod(),
                paymentCard -> {
                    view.showProgressDialog(false);
                    finishActivityWithResult(paymentCard.getId());
                },
                message -> {
                    view.showProgressDialog(false);
                    view.showCardNotVerifiedModal(message);
                });
    }

    /**
     * Order: encryption key on an io thread, then a Stripe token on the main thread, then
     * postPaymentMethod. On a key error the dialog is hidden and the failure modal shown.
     */
    void createNewPaymentMethod() {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.showProgressDialog(true);

        // Get encryption key
        EncryptionKeyRepository encryptionKeyRepository = new EncryptionKeyRepository();
        encryptionKeyRepository.getEncryptionKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Create stripe card
                .subscribe(
                        encryptionKey -> submitCardToStripe(encryptionKey),
                        error -> {
                            // A key failure passes null to the modal, whereas Stripe and server
                            // failures pass their message.
                            view.showProgressDialog(false);
                            view.showCardNotVerifiedModal(null);
                            error.printStackTrace();
                        }
                );
    }

    void submitCardToStripe(EncryptionKey encryptionKey) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        Card stripeCard = paymentCardHolder.getStripeCard();
        // A Stripe instance is built per call with the client key from the fetched encryption key.
        Stripe stripe = new Stripe(NortatoApplication.getContext(), encryptionKey.getClientKey());

        stripe.createToken(stripeCard, new TokenCallback() {

            @Override
            public void onSuccess(Token stripeToken) {
                Log.d("Stripe", "onSuccess");
                // The token id is stored in the holder before the secure payment method is built
                // from the holder and the key.
                paymentCardHolder.setToken(stripeToken.getId());

                SecurePaymentMethod securePaymentMethod
                        = paymentCardHolder.getSecurePaymentMethod(encryptionKey);
                postPaymentMethod(securePaymentMethod);
            }

            @Override
            public void onError(Exception error) {
                // The progress dialog opened in createNewPaymentMethod is closed here on failure,
                // or later in postPaymentMethod's callbacks.
                view.showProgressDialog(false);
                view.showCardNotVerifiedModal(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    void postPaymentMethod(SecurePaymentMethod paymentMethod) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        paymentCardRepository.postNewPaymentCard(paymentMethod,
                paymentCard -> {
                    view.showProgressDialog(false);
                    finishActivityWithResult(paymentCard.getId());
                },
                message -> {
                    view.showProgressDialog(false);
                    view.showCardNotVerifiedModal(message);
                });
    }

    private void finishActivityWithResult(int paymentCardId) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // BURGER when the screen was opened from the profile, ARROW otherwise; confirmCancelEdit
        // makes the same choice.
        MaterialMenuDrawable.IconState iconState = settings.isFromProfile() ?
                MaterialMenuDrawable.IconState.BURGER :
                MaterialMenuDrawable.IconState.ARROW;

        view.setBackButtonState(iconState, true, 0);
        view.finishActivityWithResult(paymentCardId);
    }

    public void confirmCancelEdit() {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        MaterialMenuDrawable.IconState iconState = settings.isFromProfile() ?
                MaterialMenuDrawable.IconState.BURGER :
                MaterialMenuDrawable.IconState.ARROW;

        view.setBackButtonState(iconState, true, 0);
        view.finishActivityWithCancel();
    }

    /**
     * Returns the delete action rather than running it, and returns null when no view is attached.
     * When run, it deletes cardToEdit and finishes with id 0; no failure callback is given.
     */
    @Nullable
    public Callback<Void> deleteCardConfirm() {
        CreditCardView view = view();
        if (view == null) {
            return null;
        }

        return v -> paymentCardRepository.deletePaymentCard(
                cardToEdit, paymentCard -> finishActivityWithResult(0));
    }


    public void textChangedCvv(String cvv) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.showCvvError(false);
        paymentCardHolder.setCvv(cvv);

        // A full CVV auto-advances by sending IME_ACTION_NEXT to the view's CVV editor-action
        // handler.
        if (paymentCardHolder.isFullCvvLength()) {
            view.onEditorActionCvv(EditorInfo.IME_ACTION_NEXT);
        }
    }

    public void textChangedCardNumber(String cardNumber) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.showCardNumberError(false);
        paymentCardHolder.setCardNumber(cardNumber);

        // Set when the field gains focus and focusChangedCard rewrites its text, so that rewrite
        // does not jump focus to expiry; the flag is consumed here once.
        if (dontMoveToExpiry) {
            // This is for deleting, dont move to next focus
            dontMoveToExpiry = false;
            return;
        }

        if (paymentCardHolder.isFullCardLength()) {
            view.onEditorActionCardNumber(EditorInfo.IME_ACTION_NEXT);
        }
    }

    public void textChangedExpiry(Editable s, String expiry) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.showExpiryError(false);

        String text = s.toString();
        // Restores a missing slash at length 3, e.g. "123" becomes "12/3"; "12/" is left alone.
        if (text.length() == 3 && s.charAt(s.length() - 1) != '/') {
            String first = expiry.substring(0, expiry.length() - 1);
            CharSequence last = expiry.subSequence(expiry.length() - 1, expiry.length());

            view.setExpiryText(first + "/" + last);
        }

        if (dontMoveToCvv) {
            // This is for deleting, dont move to next focus
            dontMoveToCvv = false;
            return;
        }

        // Five characters, e.g. "12/34", is a complete short expiry and advances to CVV unless a
        // deletion just happened.
        if (text.length() == 5) {
            view.onEditorActionExpiry(EditorInfo.IME_ACTION_NEXT);
        }
    }

    public void textChangingExpiry(CharSequence s, int before, int count) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // Runs while the text changes. When characters are added and the text is two long: a
        // nonzero digit followed by '/', e.g. "3/", is rewritten as Utils.minTwoDigits(3) plus
        // '/'; two characters without a slash, e.g. "12", get '/' appended; "0/" is left as is.
        if (count > 0 && s.length() == 2) {
            if (s.charAt(1) == '/' && (Character.isDigit(s.charAt(0))
                    && s.charAt(0) != '0')) {

                String firstDigit = Character.toString(s.charAt(0));

                view.setExpiryText(Utils.minTwoDigits(Integer.parseInt(firstDigit)) + "/");
            } else if (s.charAt(1) != '/') {
                view.setExpiryAppend("/");
            }
        }

        // Fewer characters inserted than replaced means a deletion, so the next textChangedExpiry
        // skips the auto-advance.
        if (count < before) {
            dontMoveToCvv = true;
        }
    }

    public void focusChangedPostCode(String text) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        paymentCardHolder.setPostCode(text);
    }

    public void focusChangedExpiry(String expiry) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        hasExpiryBeenEntered = true;

        // A matching partial expiry gets "20" inserted after the first three characters, e.g.
        // "12/34" becomes "12/2034", both in the field and in the holder.
        if (expiry.matches(Constants.PARTIAL_EXPIRY_REGEX)) {
            String exp = expiry.subSequence(0, 3) + "20"
                    + expiry.subSequence(3, expiry.length());

            view.setExpiryText(exp);

            expiry = exp;
        }

        paymentCardHolder.setExpiry(expiry);
        areCardDetailsValid(paymentCardHolder);
    }

    public void focusChangedCvv(boolean hasFocus) {
        // Any focus change marks the CVV as visited; validation runs only when leaving the field.
        hasCvvBeenEntered = true;

        if (!hasFocus) {
            areCardDetailsValid(paymentCardHolder);
        }
    }

    public void focusChangedCard(boolean hasFocus) {
        // In edit mode the masked number stays as loaded and focus changes are ignored.
        if (settings.isEditMode()) {
            return;
        }

        CreditCardView view = view();
        if (view == null) {
            return;
        }

        if (hasFocus) {
            // Set before rewriting the field, so the resulting text change does not auto-advance
            // to expiry.
            dontMoveToExpiry = true;

            view.setCardNumberText(paymentCardHolder.getFormattedCardNumber());
            view.showFullCardNumber(true);
        } else {
            view.showFullCardNumber(false);
            // Leaving the field shows the truncated number and validates.
            view.setCardNumberText(paymentCardHolder.getTruncatedCardNumber());
            areCardDetailsValid(paymentCardHolder);
        }
    }

    public void editorActionCardNumber() {
        if (settings.isEditMode()) {
            return;
        }

        CreditCardView view = view();
        if (view == null) {
            return;
        }

        view.focusExpiry();
    }

    public void editorActionExpiry() {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // Edit mode skips the CVV, which it never validates, and moves to the name.
        if (settings.isEditMode()) {
            view.focusName();
        } else {
            view.focusCvv();
        }
    }

    public void editorActionCvv() {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // The CVV is checked on the way to the postcode field.
        areCardDetailsValid(paymentCardHolder);
        view.focusPostCode();
    }

    public void cardIoResult(CreditCard card) {
        CreditCardView view = view();
        if (view == null) {
            return;
        }

        // Only the card number is taken from the scan; focus then moves to expiry.
        paymentCardHolder.setCardNumber(card.getFormattedCardNumber());
        view.showFullCardNumber(false);
        view.focusExpiry();
    }

}
