/*
 * Operations a card add/edit screen offers to the code driving it. They set field text and move
 * focus between number, expiry, CVV, name and post code. They also toggle per-field error flags
 * and section visibility, and leave the screen with a card id or a cancel. Edit-mode calls load an
 * existing PaymentCard and can disable number and CVV input.
 */
package me.nortato.library.views;

import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.other.ui.MaterialMenuDrawable;

public interface CreditCardView {
    void startScanCardActivity();

    void finishActivityWithCancel();

    void showCardNotVerifiedModal(String msg);

    void showDeleteCardButton(boolean show);

    /**
     * Ends the screen handing back the card id as its result, the counterpart of
     * finishActivityWithCancel.
     */
    void finishActivityWithResult(int paymentCardId);

    void setUpdateCardButtonText();

    void setAddCardButtonText();

    void focusPostCode();

    void focusExpiry();

    boolean onEditorActionExpiry(int id);

    void focusName();

    void showProgressDialog(boolean show);

    void showExpiry(boolean show);

    void showFullCardNumber(boolean show);

    void setCardNumberText(String number);

    void setExpiryText(String expiryText);

    void setExpiryAppend(String s);

    void setNameText(String name);

    void setCvvText(String s);

    void setPostCodeText(String postCode);

    void showCardNumberError(boolean show);

    void showExpiryError(boolean show);

    void showNameError(boolean show);

    void showCvvError(boolean show);

    void showAddressError(boolean show);

    /**
     * Moves the back icon to the given state after delay, animated when animation is true.
     */
    void setBackButtonState(MaterialMenuDrawable.IconState state, boolean animation, int delay);

    void setEditUi(PaymentCard paymentCard);

    void showCvv(boolean show);

    void setEditCardDetails(PaymentCard paymentCard);

    void disableCardNumber();

    void disableCvv();

    void setAddressUi(boolean show);

    void focusCardNumber();

    void focusCvv();

    boolean onEditorActionCardNumber(int id);

    boolean onEditorActionCvv(int id);

    void hideKeyboard();

    void showScanButton(boolean show);

    void showExitConfirmation();
}
