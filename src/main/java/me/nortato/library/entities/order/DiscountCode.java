/*
 * Pairs a voucher code with a venue id. The two-argument constructor builds a request, and the
 * no-argument one lets Gson fill a reply.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A voucher code, posted to "orders/voucher" for checking (only the @Expose fields are sent) and
 * returned by it and by "customer/discounts/share". The key matches Order's voucher_code, which
 * the checked code later becomes.
 */
public class DiscountCode {

    @Expose
    @SerializedName("voucher_code")
    private String code;

    @Expose
    @SerializedName("venueid")
    private int venueId;

    /**
     * Gson uses this constructor when reading replies, then sets both fields from the JSON.
     */
    public DiscountCode() {
    }

    public DiscountCode(String code, int venueId) {
        this.code = code;
        this.venueId = venueId;
    }
}
