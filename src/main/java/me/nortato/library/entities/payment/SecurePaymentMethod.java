/*
 * Collects the fields of a new card request, set only through setters. Gson writes each field
 * under its own name unless @SerializedName gives another. The card number and CVV are stored
 * exactly as the caller passes them.
 */
package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

import me.nortato.library.entities.customer.BillingAddress;

/**
 * Body of a new card request (inside SecurePaymentMethodJson). Same keys as PaymentMethod, but the
 * card number and CVV hold text encrypted with the EncryptionKey's public key, the key's id goes
 * with them, and token holds the Stripe token id.
 */
public class SecurePaymentMethod {

    /**
     * The field name is the JSON key, so the address goes out as billing_address_attributes even
     * though the setter is named setBillingAddress.
     */
    private BillingAddress billing_address_attributes;

    @SerializedName("forward_encryption_key_id")
    private int forwardEncryptionKeyId;

    private String card_number;
    private String cvv;
    /**
     * Expiry parts are sent as the strings given; nothing here pads or checks them.
     */
    private String expiry_month;
    private String expiry_year;
    private String first_name;
    private String last_name;
    private String brand;
    private String masked_card_number;
    /**
     * Under Gson's default settings, fields left null, such as a token never set, are left out of
     * the JSON.
     */
    private String token;

    public void setBillingAddress(BillingAddress address) {
        this.billing_address_attributes = address;
    }

    public void setForwardEncryptionKeyId(int forwardEncryptionKeyId) {
        this.forwardEncryptionKeyId = forwardEncryptionKeyId;
    }

    /**
     * Takes the already encrypted card number.
     */
    public void setCardNumber(String card_number) {
        this.card_number = card_number;
    }

    /**
     * Takes the already encrypted CVV.
     */
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExpiryMonth(String month) {
        this.expiry_month = month;
    }

    public void setExpiryYear(String year) {
        this.expiry_year = year;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMaskedCardNumber(String masked_card_number) {
        this.masked_card_number = masked_card_number;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
