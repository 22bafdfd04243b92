/*
 * Describes one saved payment card, filled from the server's JSON and stored by ORMLite. It also
 * derives the strings the card screens show: a full name, a short name built on the full name, an
 * "MM/YY" expiry and a brand icon id. The derived getters only read fields and never change them,
 * so they can be called in any order.
 */
package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;

/**
 * Row in "paymentcards". The id is the server's card id, used as the primary key as received, so
 * saving the same card again updates its row. The JSON keys follow PaymentMethod's, with the
 * billing address flattened onto the card.
 */
@DatabaseTable(tableName = "paymentcards")
public class PaymentCard {

    /**
     * Not generated: the id is set from JSON or through setId before saving.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * Fills Customer's cards collection. Set locally when the card is saved, never read from JSON.
     */
    @DatabaseField(foreign = true, index = true)
    private Customer customer;
    /**
     * Has a setter but no getter here; it is stored with the row.
     */
    @DatabaseField
    private boolean active;
    @DatabaseField
    private String brand;
    /**
     * The name fields are stored untrimmed; only the derived getters trim them.
     */
    @SerializedName("first_name")
    @DatabaseField
    private String firstName;
    @SerializedName("last_name")
    @DatabaseField
    private String lastName;
    @SerializedName("masked_card_number")
    @DatabaseField
    private String maskedCardNumber;
    /**
     * Month and year are kept as strings, exactly as sent; getExpiryString pads and shortens them.
     */
    @SerializedName("expiry_month")
    @DatabaseField
    private String month;
    @SerializedName("expiry_year")
    @DatabaseField
    private String year;
    /**
     * The JSON key is "street1", but the field and its getter use line1.
     */
    @SerializedName("street1")
    @DatabaseField
    private String line1;
    @DatabaseField
    private String city;
    @DatabaseField
    private String state;
    @SerializedName("post_code")
    @DatabaseField
    private String postcode;
    @SerializedName("country_code")
    @DatabaseField
    private String country;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public PaymentCard() {
    }

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getLine1() {
        return line1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        // Trims each part, then joins them: "Ann " and " Lee" give "Ann Lee", a null last name
        // gives "Ann", and both null give "".
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName.trim());
        }
        if (lastName != null) {
            // The space goes in only when a first name was added, so a last name alone has no
            // leading space.
            if (name.length() > 0) {
                name.append(" ");
            }
            name.append(lastName.trim());
        }
        return name.toString();
    }

    /**
     * The holder's name as shown on the card tile: first initial and last name, e.g. "A. Lee".
     * Falls back to the full name when either part is missing.
     */
    public String getShortName() {
        // The check trims before testing, so a first name of "  " counts as missing and the full
        // name is used instead.
        if (firstName == null || firstName.trim().isEmpty() || lastName == null || lastName.trim().isEmpty()) {
            return getFullName();
        }
        // Only the first character is taken, with its case unchanged: "anna" and "Lee" give "a.
        // Lee".
        return firstName.trim().charAt(0) + ". " + lastName.trim();
    }

    /**
     * Expiry in the "MM/YY" form the card screen edits and validates: month "7" and year "2027"
     * give "07/27". Returns an empty string when month or year is missing.
     */
    public String getExpiryString() {
        // Only null counts as missing. An empty month still reaches the lines below: month "" and
        // year "2027" give "/27".
        if (month == null || year == null) {
            return "";
        }
        // Pads one digit to two after trimming: "7" becomes "07", while "12" and "007" are left as
        // they are.
        String mm = month.trim().length() == 1 ? "0" + month.trim() : month.trim();
        // Keeps the last two characters of a longer year: "2027" becomes "27". A short year is
        // kept, so "7" gives "07/7".
        String yy = year.trim().length() > 2 ? year.trim().substring(year.trim().length() - 2) : year.trim();
        return mm + "/" + yy;
    }

    /**
     * Drawable for the card's brand, matched case-insensitively on the brand names Stripe uses
     * ("Visa", "MasterCard", "American Express", "Discover", "JCB", "Diners Club"). Any other or
     * missing brand gets the generic card image.
     */
    public int getBrandIcon() {
        // Lowercases with Locale.US, so the match does not depend on the device's language. A null
        // brand becomes "" and falls through to the generic image.
        String b = brand == null ? "" : brand.trim().toLowerCase(java.util.Locale.US);
        if (b.equals("visa")) {
            return R.drawable.card_visa;
        } else if (b.equals("mastercard") || b.equals("master card")) {
            return R.drawable.card_mastercard;
        } else if (b.equals("american express") || b.equals("amex")) {
            return R.drawable.card_amex;
        } else if (b.equals("discover")) {
            return R.drawable.card_discover;
        } else if (b.equals("jcb")) {
            return R.drawable.card_jcb;
        } else if (b.equals("diners club") || b.equals("diners")) {
            return R.drawable.card_diners;
        } else {
            return R.drawable.card_unknown;
        }
    }
}
