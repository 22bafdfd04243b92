/*
 * Collects the raw text of a card form through its setters and derives everything else on demand.
 * Brand, length, grouping, masking and the expiry month and year are recomputed from the stored
 * strings on each call, so no derived value can go stale. The validity checks are independent and
 * can be called in any order. The three builders turn the same state into a Stripe Card, a
 * PaymentMethod for editing a saved card, or a SecurePaymentMethod for a new card; setToken must
 * come before getSecurePaymentMethod for the token to be included.
 */
package me.nortato.library.other.helpers;

import com.stripe.android.model.Card;

import java.util.Calendar;

import me.nortato.library.entities.customer.BillingAddress;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

/**
 * The card being entered on the card screen, and the rules it must pass:
 * <ul>
 * <li>number: digits only are kept. The brand comes from the leading digits (American Express 34,
 * 37; Diners Club 300-305, 36, 38, 39; Visa 4; MasterCard 51-55, 2221-2720; Discover 6011, 644-649,
 * 65; JCB 3528-3589). A number is valid when its brand is known, it has that brand's length (15
 * for American Express, 14 for Diners Club, 16 for the others) and it passes the Luhn check;</li>
 * <li>expiry: "MM/YY" or "MM/20YY", and not before the current month;</li>
 * <li>CVV: Constants.AMEX_CVV_LENGTH digits for American Express, Constants.CVV_LENGTH for the
 * others;</li>
 * <li>name: Constants.CARD_NAME_REGEX. The first word is the first name and the rest the last
 * name;</li>
 * <li>postcode: Constants.POSTCODE_REGEX, checked only when the postcode is required.</li>
 * </ul>
 */
public class PaymentCardHolder {

    private static final String AMERICAN_EXPRESS = "American Express";
    private static final String DINERS_CLUB = "Diners Club";
    private static final String VISA = "Visa";
    private static final String MASTERCARD = "MasterCard";
    private static final String DISCOVER = "Discover";
    private static final String JCB = "JCB";
    private static final String UNKNOWN = "Unknown";

    private static final int AMEX_LENGTH = 15;
    private static final int DINERS_CLUB_LENGTH = 14;
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Starts as an empty string rather than null, so length checks, getBrand and formatting work
     * before any number is set; setCardNumber keeps it digits-only, which startsWithInRange relies
     * on when it parses prefixes.
     */
    private String cardNumber = "";
    private String expiry;
    private String cvv;
    private String name;
    private String postCode;
    private String token;
    /**
     * False until set, so isPostCodeValid passes by default.
     */
    private boolean postcodeRequired;

    /**
     * Keeps the digits only, so formatted, scanned or masked numbers all give plain digits. The
     * card screen shows getTruncatedCardNumber when the field loses focus, and that text comes
     * back here: it leaves the stored number as it is.
     */
    public void setCardNumber(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("[^0-9]", "");
        // Example: with "4242424242424242" stored, the field shows "4242"; those digits are
        // shorter than the stored number and equal the truncated form, so they are ignored. An
        // empty field always clears the number.
        if (digits.length() > 0 && digits.length() < this.cardNumber.length()
                && digits.equals(getTruncatedCardNumber())) {
            return;
        }
        this.cardNumber = digits;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPostcodeRequired(boolean postcodeRequired) {
        this.postcodeRequired = postcodeRequired;
    }

    public boolean isCardNumberValid() {
        String brand = getBrand();
        // Example: "4242424242424242" is Visa, has 16 digits and a Luhn sum of 80, so it is valid.
        return !UNKNOWN.equals(brand)
                && cardNumber.length() == getCardLength(brand)
                && isLuhnValid(cardNumber);
    }

    /**
     * True once as many digits as the brand's numbers have are entered (16 for an unknown brand).
     */
    public boolean isFullCardLength() {
        // The brand comes from the digits entered so far: "3" alone is still Unknown with a target
        // of 16, while "37" switches the target to 15.
        return cardNumber.length() == getCardLength(getBrand());
    }

    public boolean isExpiryValid() {
        Integer month = getExpiryMonth();
        Integer year = getExpiryYear();
        if (month == null || year == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. In March 2025, "03/25" passes while "02/25"
        // does not.
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    public boolean isFullCvvLength() {
        // The brand is read from the current number, so changing the number can change whether a
        // stored CVV has full length.
        int length = AMERICAN_EXPRESS.equals(getBrand()) ? Constants.AMEX_CVV_LENGTH : Constants.CVV_LENGTH;
        // Builds a pattern such as "[0-9]{3}", so only exactly that many digits, and nothing else,
        // pass.
        return cvv != null && cvv.matches("[0-9]{" + length + "}");
    }

    public boolean isNameValid() {
        // The name is trimmed before matching, so leading or trailing spaces never fail the check.
        return name != null && name.trim().matches(Constants.CARD_NAME_REGEX);
    }

    public boolean isPostCodeValid() {
        if (!postcodeRequired) {
            return true;
        }
        return postCode != null && postCode.trim().matches(Constants.POSTCODE_REGEX);
    }

    /**
     * The digits in the brand's groups: 4-6-5 for American Express, 4-6-4 for Diners Club, fours
     * for the others, e.g. "4242 4242 4242 4242".
     */
    public String getFormattedCardNumber() {
        int[] groups = getGroups(getBrand());
        StringBuilder formatted = new StringBuilder();
        int start = 0;
        // Stops once the digits run out, so a partial number gives partial groups: "42424" becomes
        // "4242 4".
        for (int i = 0; i < groups.length && start < cardNumber.length(); i++) {
            // The last group takes every remaining digit, so a number longer than the brand's
            // length is not cut: 17 Visa digits end in a group of five. American Express
            // "378282246310005" gives "3782 822463 10005".
            int end = i == groups.length - 1 ? cardNumber.length() : Math.min(start + groups[i], cardNumber.length());
            if (formatted.length() > 0) {
                formatted.append(' ');
            }
            formatted.append(cardNumber, start, end);
            start = end;
        }
        return formatted.toString();
    }

    /**
     * The last group of getFormattedCardNumber, e.g. "4242", shown once the number is entered.
     */
    public String getTruncatedCardNumber() {
        String formatted = getFormattedCardNumber();
        // With no space, for four digits or fewer, lastIndexOf gives -1 and the whole string is
        // returned; an empty number gives an empty string.
        return formatted.substring(formatted.lastIndexOf(' ') + 1);
    }

    public Card getStripeCard() {
        // Month and year are null when the expiry text fails the format check; the name is trimmed
        // and a blank postcode goes in as null.
        Card card = new Card(cardNumber, getExpiryMonth(), getExpiryYear(), cvv);
        card.setName(getTrimmedName());
        card.setAddressZip(getPostCodeOrNull());
        return card;
    }

    /**
     * The editable details of a saved card: names, expiry and billing postcode. Null fields are
     * left out of the JSON.
     */
    public PaymentMethod getPaymentMethod() {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setFirstName(getFirstName());
        paymentMethod.setLastName(getLastName());
        Integer month = getExpiryMonth();
        Integer year = getExpiryYear();
        paymentMethod.setExpiryMonth(month == null ? null : Utils.minTwoDigits(month));
        // The year is sent as four digits, e.g. "2025", even when entered as "25".
        paymentMethod.setExpiryYear(year == null ? null : Integer.toString(year));
        BillingAddress billingAddress = new BillingAddress();
        billingAddress.setPostcode(getPostCodeOrNull());
        paymentMethod.setBillingAddress(billingAddress);
        return paymentMethod;
    }

    /**
     * The new card for the server: number and CVV encrypted with the key (sent with the key's
     * id), the Stripe token from setToken, and the plain details. If encryption fails, number and
     * CVV stay null.
     */
    public SecurePaymentMethod getSecurePaymentMethod(EncryptionKey encryptionKey) {
        SecurePaymentMethod securePaymentMethod = new SecurePaymentMethod();
        // The key id is set before encrypting, so it is present even when encryption fails.
        securePaymentMethod.setForwardEncryptionKeyId(encryptionKey.getId());
        try {
            securePaymentMethod.setCardNumber(encryptionKey.encryptString(cardNumber));
            securePaymentMethod.setCvv(encryptionKey.encryptString(cvv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Integer month = getExpiryMonth();
        Integer year = getExpiryYear();
        securePaymentMethod.setExpiryMonth(month == null ? null : Utils.minTwoDigits(month));
        securePaymentMethod.setExpiryYear(year == null ? null : Integer.toString(year));
        securePaymentMethod.setFirstName(getFirstName());
        securePaymentMethod.setLastName(getLastName());
        // Brand and masked number come from the plain digits, so they are filled even when
        // encryption failed.
        securePaymentMethod.setBrand(getBrand());
        securePaymentMethod.setMaskedCardNumber(getMaskedCardNumber());
        securePaymentMethod.setToken(token);
        BillingAddress billingAddress = new BillingAddress();
        billingAddress.setPostcode(getPostCodeOrNull());
        securePaymentMethod.setBillingAddress(billingAddress);
        return securePaymentMethod;
    }

    /**
     * The brand from the leading digits, e.g. VISA for "4...". The names are Stripe's, which
     * PaymentCard.getBrandIcon knows.
     */
    private String getBrand() {
        // Rules run in this order and the first match wins. A rule matches only once the number
        // has at least its prefix length: "2" and "22" give Unknown and "2221" gives MasterCard,
        // and "35" stays Unknown until four digits show whether it lies in 3528-3589.
        if (startsWithInRange(2, 34, 34) || startsWithInRange(2, 37, 37)) {
            return AMERICAN_EXPRESS;
        }
        if (startsWithInRange(3, 300, 305) || startsWithInRange(2, 36, 36) || startsWithInRange(2, 38, 39)) {
            return DINERS_CLUB;
        }
        if (startsWithInRange(1, 4, 4)) {
            return VISA;
        }
        if (startsWithInRange(2, 51, 55) || startsWithInRange(4, 2221, 2720)) {
            return MASTERCARD;
        }
        if (startsWithInRange(4, 6011, 6011) || startsWithInRange(3, 644, 649) || startsWithInRange(2, 65, 65)) {
            return DISCOVER;
        }
        if (startsWithInRange(4, 3528, 3589)) {
            return JCB;
        }
        return UNKNOWN;
    }

    private boolean startsWithInRange(int prefixLength, int low, int high) {
        if (cardNumber.length() < prefixLength) {
            return false;
        }
        // cardNumber holds digits only and prefixes are at most four digits long, so parseInt
        // always gets a small number, e.g. "6011" gives 6011.
        int prefix = Integer.parseInt(cardNumber.substring(0, prefixLength));
        return prefix >= low && prefix <= high;
    }

    private static int getCardLength(String brand) {
        if (AMERICAN_EXPRESS.equals(brand)) {
            return AMEX_LENGTH;
        }
        if (DINERS_CLUB.equals(brand)) {
            return DINERS_CLUB_LENGTH;
        }
        return DEFAULT_LENGTH;
    }

    private static int[] getGroups(String brand) {
        if (AMERICAN_EXPRESS.equals(brand)) {
            return new int[]{4, 6, 5};
        }
        if (DINERS_CLUB.equals(brand)) {
            return new int[]{4, 6, 4};
        }
        return new int[]{4, 4, 4, 4};
    }

    /**
     * The formatted number with every digit but the last four starred, e.g.
     * "**** **** **** 4242".
     */
    private String getMaskedCardNumber() {
        String formatted = getFormattedCardNumber();
        StringBuilder masked = new StringBuilder(formatted);
        int digitsToKeep = 4;
        // Walks from the end and skips spaces, so the four kept digits may span groups while the
        // grouping stays: "3782 822463 10005" becomes "**** ****** *0005".
        for (int i = masked.length() - 1; i >= 0; i--) {
            if (masked.charAt(i) == ' ') {
                continue;
            }
            if (digitsToKeep > 0) {
                digitsToKeep--;
            } else {
                masked.setCharAt(i, '*');
            }
        }
        return masked.toString();
    }

    private static boolean isLuhnValid(String digits) {
        int sum = 0;
        boolean doubled = false;
        // Example "4242424242424242": from the right, the eight undoubled 2s add 16 and the eight
        // doubled 4s add 8 each, 64, for a sum of 80, a multiple of 10.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                // Subtracting 9 sums the two digits of a doubled value: 7 doubles to 14, and 14 -
                // 9 = 5 = 1 + 4.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        // The length test keeps an empty number, whose sum is 0, from passing.
        return digits.length() > 0 && sum % 10 == 0;
    }

    /**
     * 1 to 12 from "MM/YY" or "MM/20YY"; null for any other text.
     */
    private Integer getExpiryMonth() {
        if (!isExpiryFormatValid()) {
            return null;
        }
        // The first two characters are the month in both accepted formats.
        return Integer.parseInt(expiry.substring(0, 2));
    }

    /**
     * The four-digit year: "07/25" and "07/2025" both give 2025. Null for any other text.
     */
    private Integer getExpiryYear() {
        if (!isExpiryFormatValid()) {
            return null;
        }
        // Everything after "MM/" is the year, two or four digits.
        int year = Integer.parseInt(expiry.substring(3));
        return year < 100 ? 2000 + year : year;
    }

    private boolean isExpiryFormatValid() {
        return expiry != null
                && (expiry.matches(Constants.MIN_EXPIRY_REGEX) || expiry.matches(Constants.FULL_EXPIRY_REGEX));
    }

    private String getTrimmedName() {
        return name == null ? null : name.trim();
    }

    private String getFirstName() {
        String trimmed = getTrimmedName();
        if (trimmed == null) {
            return null;
        }
        int space = trimmed.indexOf(' ');
        // Example "First Middle Last": the first name is "First" and getLastName gives "Middle
        // Last"; a single word becomes the first name with an empty last name.
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    private String getLastName() {
        String trimmed = getTrimmedName();
        if (trimmed == null) {
            return null;
        }
        int space = trimmed.indexOf(' ');
        // The extra trim drops spaces left after the first one, e.g. "First  Last" gives "Last".
        return space < 0 ? "" : trimmed.substring(space + 1).trim();
    }

    private String getPostCodeOrNull() {
        // A blank postcode becomes null, so the Stripe card and both payment methods leave it out
        // instead of sending spaces.
        return postCode == null || postCode.trim().isEmpty() ? null : postCode.trim();
    }
}
