/*
 * Backs the profile screen. It loads the session customer into the view, lists payment cards,
 * switches between normal and edit mode, validates and saves edits, and keeps a newly chosen
 * picture until the next save. The click handlers share the isEditMode, imageUpdated, customer and
 * updatedImagePath fields. loadCustomer sets customer, so spamOptionsChanged and burgerClick need
 * setupCustomer to have loaded one first. A new picture is sent only through editConfirmed, and
 * cancelling edit mode with burgerClick drops it.
 */
package me.nortato.library.presenters;

import androidx.annotation.NonNull;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.CustomerUpdate;
import me.nortato.library.events.ProfileCardClickEvent;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.respositories.CustomerRepository;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.respositories.SharedPreferencesRepository;
import me.nortato.library.views.ProfileView;

public class ProfilePresenter extends Presenter<ProfileView> implements ProfilePictureFragment.NewProfilePictureListener {
    CustomerRepository customerRepository;
    PaymentCardRepository paymentCardRepository;
    SharedPreferencesRepository prefsRepository;
    boolean isEditMode;
    /**
     * Set when a new picture arrives and cleared when an edit is cancelled; it decides whether
     * updatedImagePath goes with the next update.
     */
    boolean imageUpdated = false;
    Customer customer;
    String updatedImagePath;

    public ProfilePresenter(@NonNull CustomerRepository customerRepository,
                            @NonNull SharedPreferencesRepository prefsRepository,
                            @NonNull PaymentCardRepository paymentCardRepository) {
        this.customerRepository = customerRepository;
        this.prefsRepository = prefsRepository;
        this.paymentCardRepository = paymentCardRepository;
    }

    public void setupCustomer() {
        // With no session customer, nothing is loaded or shown.
        if (NortatoSession.getCurrentCustomer() != null) {
            // The cached customer is shown at once, then shown again after the profile fetch. That
            // second load happens on error too, so the screen always ends with the session data.
            loadCustomer();
            new NortatoSession().getCustomerProfile(new NortatoSession.CustomerListener() {
                @Override
                public void onSuccess() {
                    loadCustomer();
                }

                @Override
                public void onError() {
                    loadCustomer();
                }
            });
        }
    }

    void loadCustomer() {
        // In this class it runs only after setupCustomer found a session customer, which
        // setupImage dereferences.
        customer = NortatoSession.getCurrentCustomer();
        setupCustomerDetails(customer);
        setupPaymentCards();
        setupImage(customer);
        setupSwitches(customer);
        // The contact email is hidden only for email logins; this method never shows it again.
        hideEmailForUsersWhoLogInWithEmailAddress();
    }

    void setupCustomerDetails(Customer customer) {
        view().setCustomerName(customer);
        view().setCustomerMobile(customer);
        view().setCustomerContactEmail(customer);
    }

    public void setupPaymentCards() {
        // Cards load asynchronously, and the view updates when the repository calls back.
        paymentCardRepository.getPaymentCards(paymentCards -> view().setPaymentCards(paymentCards));
    }

    void setupImage(Customer customer) {
        if (customer.getImageUrl() != null) {
            view().setCustomerImage(customer);
        } else {
            view().unsetCustomerImage();
        }
    }

    void setupSwitches(Customer customer) {
        view().setSwitches(customer);
    }

    void hideEmailForUsersWhoLogInWithEmailAddress() {
        if (prefsRepository.isCurrentUserAnEmailLogin()) {
            view().showContactEmail(false);
        }
    }

    public void addCardClick() {
        view().startCreditCardActivityForNewCard();
    }

    public void cardClick(ProfileCardClickEvent event) {
        // The card is fetched and saved before the edit activity starts. The activity gets the
        // event's card id, not the callback's value.
        paymentCardRepository.getAndSavePaymentCard(event.getCardId(), paymentCardId -> {
            view().startCreditCardActivityForEditCard(event.getCardId());
        });
    }

    /**
     * Writes both flags into the customer field and saves it, so loadCustomer must have set that
     * field.
     */
    public void spamOptionsChanged(boolean allowCommsNortato, boolean allowCommsVenue) {
        customer.setAllowCommsNortato(allowCommsNortato);
        customer.setAllowCommsVenue(allowCommsVenue);
        customerRepository.updateCustomer(customer);
    }

    public void burgerClick() {
        // In edit mode the burger acts as cancel. It restores the shown details and image from the
        // unedited customer field and drops any pending picture.
        if (isEditMode) {
            view().showNormalMode();
            isEditMode = false;
            setupCustomerDetails(customer);
            setupImage(customer);
            imageUpdated = false;
        } else {
            view().toggleNav();
        }
    }

    public void editClick() {
        view().showEditMode();
        isEditMode = true;
    }

    public void editConfirmed(CustomerUpdate customerUpdate) {
        // Invalid input leaves the screen in edit mode with the field errors shown.
        if (!isValidUpdate(customerUpdate)) return;

        view().showNormalMode();
        isEditMode = false;

        // The edits go into the session customer object. The customer field is refreshed from the
        // session only when the update succeeds.
        Customer customer = NortatoSession.getCurrentCustomer();
        customer.setFirstName(customerUpdate.getFirstName());
        customer.setLastName(customerUpdate.getLastName());
        customer.setContactPhone(customerUpdate.getMobileOrNull());
        customer.setContactEmail(customerUpdate.getEmailOrNull());
        customer.setAppVersion(NortatoApplication.getAppVersion());

        // The picture path is sent only when a new picture was chosen and not discarded by a
        // cancel.
        customerRepository.updateCustomer(customer,
                imageUpdated ? updatedImagePath : null,
                new CustomerRepository.CustomerUpdateListener() {
                    @Override
                    public void onCustomerUpdateSuccess() {
                        ProfilePresenter.this.customer = NortatoSession.getCurrentCustomer();
                        setupCustomerDetails(ProfilePresenter.this.customer);
                    }

                    @Override
                    public void onError() {
                        // On failure the screen returns to edit mode, and isEditMode is set to
                        // match it again.
                        view().showEditMode();
                        isEditMode = true;
                    }
                });
    }

    /**
     * Every field is checked even after one fails, so each invalid field gets its error.
     */
    boolean isValidUpdate(CustomerUpdate customerUpdate) {
        // No early return, so every invalid field gets its error shown.
        boolean valid = true;
        // Names need at least two characters: "A" fails and "Al" passes.
        if (customerUpdate.getFirstName().length() < 2) {
            view().setFirstNameError();
            valid = false;
        }
        if (customerUpdate.getLastName().length() < 2) {
            view().setLastNameError();
            valid = false;
        }
        // An empty email or mobile is allowed. A non-empty email must match EMAIL_REGEX, and phone
        // validity is decided by the view, which gives false through the no-op proxy once unbound.
        if (customerUpdate.getEmail().length() > 0 && !customerUpdate.getEmail().matches(Constants.EMAIL_REGEX)) {
            view().setEmailError();
            valid = false;
        }
        if (customerUpdate.getMobile().length() > 0 && !view().isPhoneValid()) {
            view().setPhoneError();
            valid = false;
        }

        return valid;
    }

    @Override
    public void onNewProfilePictureSuccess(String updatedImagePath) {
        // Only the preview changes here; the picture is sent by the next editConfirmed.
        view().setCustomerImage(updatedImagePath);
        imageUpdated = true;
        this.updatedImagePath = updatedImagePath;
    }
}
