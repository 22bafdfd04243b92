/*
 * Converts between a PaymentCard and this form, which holds the address as a nested BillingAddress
 * and uses snake_case field names. The PaymentCard constructor copies the card's display fields
 * and rebuilds its address. toCard reverses that and attaches the session's current customer. Raw
 * card number, CVV and token can only be set here, never read back, and neither conversion carries
 * them.
 */
package me.nortato.library.entities.payment;

import me.nortato.library.entities.customer.BillingAddress;
import me.nortato.library.http.customer.NortatoSession;

public class PaymentMethod {

    /**
     * The PaymentCard constructor always fills this, while the no-arg constructor leaves it null,
     * which toCard tolerates.
     */
    private BillingAddress billing_address_attributes;
    private int id;

    /**
     * card_number, cvv and token have setters but no getters in this class, and neither conversion
     * copies them.
     */
    private String card_number;
    private String expiry_month;
    private String expiry_year;
    private String cvv;
    private String first_name;
    private String last_name;
    private String brand;
    private String masked_card_number;
    private String token;

    public BillingAddress getBillingAddress() {
        return billing_address_attributes;
    }

    public void setBillingAddress(BillingAddress address) {
        this.billing_address_attributes = address;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setExpiryMonth(String month) {
        this.expiry_month = month;
    }

    public void setExpiryYear(String year) {
        this.expiry_year = year;
    }


    public void setCardNumber(String card_number) {
        this.card_number = card_number;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMaskedCardNumber() {
        return masked_card_number;
    }

    public void setMaskedCardNumber(String masked_card_number) {
        this.masked_card_number = masked_card_number;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Maps an app card object to a payment method.
     *
     * @param card the card to copy the details from
     */
    public PaymentMethod(PaymentCard card) {

        this.id = card.getId();

        // Builds a fresh BillingAddress from the card's flat fields; card line1 becomes street and
        // country becomes countryCode.
        this.billing_address_attributes = new BillingAddress();
        this.billing_address_attributes.setCity(card.getCity());
        this.billing_address_attributes.setCountryCode(card.getCountry());
        this.billing_address_attributes.setPostcode(card.getPostcode());
        this.billing_address_attributes.setState(card.getState());
        this.billing_address_attributes.setStreet(card.getLine1());

        // Only the masked number crosses over, so a PaymentMethod built from a card holds no full
        // number or CVV unless they are set afterwards.
        this.expiry_month = card.getMonth();
        this.expiry_year = card.getYear();
        this.first_name = card.getFirstName();
        this.last_name = card.getLastName();
        this.masked_card_number = card.getMaskedCardNumber();
        this.brand = card.getBrand();

    }

    public PaymentMethod() {
    }



    public PaymentCard toCard()
    {

        PaymentCard paymentCard = new PaymentCard();
        // Every card produced here is marked active, whatever state the source had.
        paymentCard.setActive(true);
        paymentCard.setBrand(brand);
        paymentCard.setFirstName(this.first_name);
        paymentCard.setLastName(this.last_name);
        paymentCard.setId(this.id);
        paymentCard.setMaskedCardNumber(this.masked_card_number);
        paymentCard.setYear(this.expiry_year);
        paymentCard.setMonth(this.expiry_month);
        // Takes whichever customer NortatoSession holds at call time, so the result depends on the
        // current session.
        paymentCard.setCustomer(NortatoSession.getCurrentCustomer());

        // Without an address, the card's city, country, line1, postcode and state stay at whatever
        // PaymentCard's no-arg constructor gives them.
        if(billing_address_attributes != null) {
            paymentCard.setCity(this.billing_address_attributes.getCity());
            paymentCard.setCountry(this.billing_address_attributes.getCountryCode());
            paymentCard.setLine1(this.billing_address_attributes.getStreet());
            paymentCard.setPostcode(this.billing_address_attributes.getPostcode());
            paymentCard.setState(this.billing_address_attributes.getState());
        }


        return paymentCard;
    }
}
