/*
 * Shared application constants: validation regexes, preference keys, intent extra names, venue
 * request parameter names, public page URLs, tip fractions, backend environments and push
 * notification kinds. Only two things are computed when the class loads. LEGAL_DRINKING_AGE reads
 * a string resource through the application context, so that context must already be available the
 * first time the class is used. ApiLevel fills in its base URLs from a system property. Everything
 * else is a literal.
 */
package me.nortato.library.other;

import java.math.BigDecimal;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class Constants {

    /** Regex */
    public static final String EMAIL_REGEX = "^[\\w-]+(?:\\.[\\w-]+)*(?:\\+[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$";
    public static final String PSWD_REGEX = "^.{8,32}$";
    public static final String NAME_REGEX = "^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$";
    public static final String LAST_NAME_REGEX = "^([\\u00c0-\\u01ffa-zA-Z0-9'\\-]){1,35}$";
    /**
     * All three expiry patterns need a month from 01 to 12 and a slash. This one accepts any
     * two-digit year, the partial one rejects a year starting with 0, and the full one needs a
     * four-digit year starting with 20.
     */
    public static final String MIN_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/[0-9]{2}$";
    public static final String PARTIAL_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/[1-9][0-9]$";
    public static final String FULL_EXPIRY_REGEX = "^(?:0[1-9]|1[0-2])\\/20[0-9]{2}$";
    public static final String CITY_NAME_REGEX = "^([a-zA-Z\\u0080-\\u024F]+(?:. |-| |'))*[a-zA-Z\\u0080-\\u024F]*$";
    public static final String POSTCODE_REGEX = "^[\\w][\\w- .,]{0,20}$";
    public static final String STREET_REGEX = "^[\\w][\\w- .,#()/\\\\']{0,100}$";
    public static final String CARD_NAME_REGEX = "([\\u00c0-\\u01ffa-zA-Z'\\-\\s ]){2,35}";

    /**
     * Card security code lengths: three digits normally, four for the card type that uses the
     * longer code.
     */
    public static final int CVV_LENGTH = 3;
    public static final int AMEX_CVV_LENGTH = 4;

    /**
     * Format string for the Google geocoding endpoint; its single %s receives the address.
     */
    public static final String GOOGLE_LOCATION_API = "https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false";

    public static final String ENVIRONMENT_KEY = "pref_environment";
    public static final String VERSION_KEY = "pref_key_version";
    public static final String IS_EMAIL_LOGIN_KEY = "pref_key_is_email_login";
    public static final String LOGIN_EMAIL_KEY = "pref_key_login_email";
    public static final String LAST_CARD_KEY = "pref_key_last_card_id";

    public static final String HELP_URL = "https://customer-help.ordering.example";
    public static final String TERMS_URL = "https://ordering-app.example/legal/terms-and-conditions";
    public static final String PRIVACY_URL = "https://ordering-app.example/legal/privacy-policy";

    /** Extras */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_COLLECTION_CODE = "collection_code";
    public static final String EXTRA_VENUE_ID = "venue_id";

    /**
     * Matches a literal question mark and everything after it, so group 1 holds the query text
     * without the mark.
     */
    public static final String END_OF_URL = "\\?(.*)";

    /**
     * Query parameter names for venue requests: the user's position, then the top-right and
     * bottom-left corners of the map bounds.
     */
    public static final String VENUE_REQUEST_USER_LATITUDE = "user-lat";
    public static final String VENUE_REQUEST_USER_LONGITUDE = "user-lon";
    public static final String VENUE_REQUEST_MAP_BOUND_TR_LAT = "map-right-lat";
    public static final String VENUE_REQUEST_MAP_BOUND_TR_LON = "map-right-lon";
    public static final String VENUE_REQUEST_MAP_BOUND_BL_LAT = "map-left-lat";
    public static final String VENUE_REQUEST_MAP_BOUND_BL_LON = "map-left-lon";

    /**
     * API error codes listed for ignoring; the array currently holds a single code.
     */
    public static final int[] API_ERROR_CODE_IGNORE = new int[]{9999};

    private static final int DEFAULT_MINIMUM_DRINKING_AGE = 18;
    /**
     * Computed once when the class is initialised. A non-numeric resource value falls back to 18,
     * but any other exception from the lookup propagates and fails class initialisation.
     */
    public static final int LEGAL_DRINKING_AGE = getLegalDrinkingAge();


    private static int getLegalDrinkingAge() {
        try {
            return Integer.parseInt(NortatoApplication.getContext().getString(R.string.legal_drinking_age));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return DEFAULT_MINIMUM_DRINKING_AGE;
        }
    }

    private Constants() {

    }

    /**
     * The four tip fractions are 0, 0.10, 0.15 and 0.20. The string constructor keeps the last
     * three as exact decimals with scale 2, which a double argument would not.
     */
    public static BigDecimal[] TIP_LEVELS = new BigDecimal[4];
    static {
        TIP_LEVELS[0] = BigDecimal.ZERO;
        TIP_LEVELS[1] = new BigDecimal("0.10");
        TIP_LEVELS[2] = new BigDecimal("0.15");
        TIP_LEVELS[3] = new BigDecimal("0.20");
    }

    /**
     * The int value is what parse maps back to a constant, so getValue and parse round-trip.
     */
    public enum ApiLevel {
        PRODUCTION(0),
        DEVELOPMENT(2);

        private int value;

        private String url;
        static {
            String apiUrl = System.getProperty("nortato.api.url");
            DEVELOPMENT.url = apiUrl != null ? apiUrl : "https://services-dev.ordering-service.example/api/v1/";
            PRODUCTION.url = apiUrl != null ? apiUrl : "https://services.ordering-service.example/api/v1/";
        }

        ApiLevel(int value) {
            this.value = value;
        }

        public String getURL() {
            return url;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps 2 to DEVELOPMENT and every other number, including 0 and unknown values, to
         * PRODUCTION, so an unexpected number never throws.
         */
        public static ApiLevel parse(int num) {
            switch (num) {
                case 2:
                    return DEVELOPMENT;
                case 0:
                default:
                    return PRODUCTION;
            }
        }
    }

    public enum PushType {
        CALL_CUSTOMER,
        NEW_ORDER,
        ORDER_STARTED,
        ORDER_READY,
        ORDER_REFUNDED,
        ORDER_REJECTED,
        ORDER_DISPATCHED,
        ORDER_DELIVERED,
        LAST_CALL,
        REWARD, CUSTOM_INFO
    }
}
