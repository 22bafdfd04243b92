/*
 * Operations a customer profile screen exposes. They switch between normal and edit modes and fill
 * the name, mobile, contact email, switches, image and payment cards from a Customer. They also
 * flag invalid fields and open the card screen for a new card or an existing card id. isPhoneValid
 * is the one call that returns a value to its caller.
 */
package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;

public interface ProfileView {

    void showNormalMode();

    void showEditMode();

    void showContactEmail(boolean show);

    void setCustomerContactEmail(Customer currentCustomer);

    void setSwitches(Customer currentCustomer);

    void setCustomerImage(String imagePath);

    void setCustomerName(Customer currentCustomer);

    void setCustomerMobile(Customer currentCustomer);

    void setPaymentCards(List<PaymentCard> paymentCards);

    void toggleNav();

    void startCreditCardActivityForNewCard();

    void startCreditCardActivityForEditCard(int selectedCardId);

    void setEmailError();

    void setPhoneError();

    void setLastNameError();

    void setFirstNameError();

    /**
     * Overload of the path version that reads the image from the customer; unsetCustomerImage
     * clears it.
     */
    void setCustomerImage(Customer currentCustomer);

    void unsetCustomerImage();

    boolean isPhoneValid();
}
