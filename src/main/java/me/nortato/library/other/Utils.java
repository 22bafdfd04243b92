package me.nortato.library.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.venue.Venue;

public class Utils {

    private static Integer currentMenuItemId = R.id.nav_item_map;
    private static HashMap<String, Typeface> fontCache = new HashMap<>();
    private static Constants.ApiLevel environment = null;

    private Utils() {
    }

    /**
     * Retrieve the last selected menu item to set as default
     *
     * @return Id of the last selected item
     */
    public static Integer getCurrentMenuItem() {
        return currentMenuItemId;
    }

    public static void setCurrentMenuItem(Integer item) {
        currentMenuItemId = item;
    }

    public static String minTwoDigits(int i) {
        // Pads single digits only: 5 gives "05" and 12 gives "12".
        return ((i < 10) ? "0" : "") + Integer.toString(i);
    }

    /**
     * Find a unique number for a pair of numbers
     *
     * @param a First number
     * @param b Second number
     * @return Unique number for both values combined
     */
    public static long getCantorPairId(int a, int b) {
        // Distinct pairs of non-negative values give distinct results: (2, 3) gives 5·6/2 + 3 =
        // 18.
        return (long) (a + b) * (a + b + 1) / 2 + b;
    }

    /**
     * Return the distance between two points in meters
     *
     * @param a Location A
     * @param b Location B
     * @return Distances between A and B (in meters)
     */
    public static double distance(LatLng a, LatLng b) {
        // Mean Earth radius in metres; at this radius one degree of latitude is about 111,108 m.
        int R = 6366000; // radius of earth in m
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double lon1 = Math.toRadians(a.longitude);
        double lon2 = Math.toRadians(b.longitude);

        // Haversine form: u and v are the sines of half the latitude and longitude differences.
        double u = Math.sin((lat2 - lat1) / 2);
        double v = Math.sin((lon2 - lon1) / 2);

        // 2R·asin(sqrt(h)) stays accurate for short distances, unlike the law-of-cosines form.
        return 2.0 * R * Math.asin(Math.sqrt(u * u + Math.cos(lat1) * Math.cos(lat2) * v * v));
    }

    public static String formatDistance(double distance) {
        String strDistance = "";
        boolean usesImperial;

        // Only the exact en_GB and en_US locales get yards and miles; every other locale,
        // including other languages in those countries, gets metres.
        usesImperial = Locale.getDefault().equals(Locale.UK)
                || Locale.getDefault().equals(Locale.US);

        if (usesImperial) {
            distance *= 1.09361; // convert to yd
            if (distance <= 10) {
                // close
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance) + "yd";
            } else if (distance < 1755) {
                // in the block
                DecimalFormat df = new DecimalFormat("#'0'");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 10) + "yd";
            } else if (distance < (10 * 1760)) {
                DecimalFormat df = new DecimalFormat("#.#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 1760) + "mi";
            } else {
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 1760) + "mi";
            }
        } else {
            if (distance <= 10) {
                // close
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance) + "m";
            } else if (distance < 991) {
                // in the block
                DecimalFormat df = new DecimalFormat("#'0'");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 10) + "m";
            } else if (distance < 10000) {
                // "#.#" drops a trailing zero, so 1500 m gives "1.5km" and 2000 m gives "2km"; the
                // separator follows the default locale.
                DecimalFormat df = new DecimalFormat("#.#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 1000) + "km";
            } else {
                // From 10 km up only whole units are shown: 12345 m gives "12km".
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.HALF_UP);
                strDistance = df.format(distance / 1000) + "km";
            }
        }

        return strDistance;
    }

    /**
     * Set the link level of the app
     *
     * @param environment Link level
     */
    public static void setEnvironment(Constants.ApiLevel environment) {
        Utils.environment = environment;

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(NortatoApplication.getContext()).edit();

        editor.putString(Constants.ENVIRONMENT_KEY, environment.toString());

        // commit writes synchronously, so the setting is stored before this returns.
        editor.commit();
    }

    /**
     * Retrieve the link level for the app
     *
     * @return The link level
     */
    public static Constants.ApiLevel getEnvironment() {
        if (environment == null) {
            // Cached after the first read. The stored string must match a constant name for
            // valueOf, and PRODUCTION is used when nothing is stored.
            environment = Constants.ApiLevel.valueOf(PreferenceManager
                    .getDefaultSharedPreferences(NortatoApplication.getContext())
                    .getString(Constants.ENVIRONMENT_KEY,
                            Constants.ApiLevel.PRODUCTION.toString()));
        }

        return environment;
    }

    /**
     * Clear tables for login
     */
    public static void clearTablesForLogin() {
        ConnectionSource connection = NortatoApplication.getInstance()
                .getDatabaseHelper().getConnectionSource();

        // Remove sent orders
        OrderDb.deleteSentOrders();

        try {
            // Drop tables
            TableUtils.dropTable(connection, Customer.class, true);
            TableUtils.dropTable(connection, PaymentCard.class, true);
            TableUtils.dropTable(connection, OrderHistory.class, true);

            // Pre-create tables
            TableUtils.createTableIfNotExists(connection, Customer.class);
            TableUtils.createTableIfNotExists(connection, PaymentCard.class);
            TableUtils.createTableIfNotExists(connection, OrderHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getApiAddress() {
        return getEnvironment().getURL();
    }

    public static String getDatabaseNameForEnvironment(String dbName) {
        switch (getEnvironment()) {
            case DEVELOPMENT:
                // Only development gets a prefix ("orders.db" becomes "dev_orders.db"), keeping
                // its data apart from other environments.
                return "dev_" + dbName;
            default:
                return dbName;
        }
    }

    /**
     * Show an error message
     *
     * @param stringResId String resource id to show
     */
    public static void showErrorToast(int stringResId) {
        try {
            // The application context is used; any failure to show the toast is ignored.
            Toast.makeText(NortatoApplication.getContext(), stringResId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // We will not die if we miss the toast
        }
    }

    /**
     * Convert DIPs to pixels
     *
     * @param dp DPs to convert to pixels
     * @return Pixels corresponding to DPs value
     */
    public static int dipToPx(int dp) {
        // Uses the system display metrics, not a context's, and truncates: 3 dp at density 1.5 is
        // 4.5, giving 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() == null) {
            // With no focused view there is no view to target, so input is toggled for the window.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hide the keyboard from an activity
     *
     * @param activity Activity to hide the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Hide the keyboard from a view
     *
     * @param activity Activity to hide the keyboard
     * @param view     View whose window token is used to hide the keyboard
     */
    public static void hideKeyboard(Context activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Start an intent to send a tweet with a message
     *
     * @param context Call context
     * @param message Message to tweet
     */
    public static void startTwitterIntent(Context context, String message) {
        startSocialIntent(context, message, "com.twitter.android");
    }

    /**
     * Start an intent to post a message to facebook
     *
     * @param context Call context
     * @param message Message to post
     */
    public static void startFacebookIntent(Context context, String message) {
        startSocialIntent(context, message, "com.facebook.katana");
    }

    /**
     * Start an intent to post a message to social media
     *
     * @param context     Call context
     * @param shareMsg    Message to post
     * @param packageName Name of social media app
     */
    private static void startSocialIntent(Context context, String shareMsg, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        intent.setType("text/plain");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Boolean found = false;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            // A prefix match, so any installed package whose name starts with the given name is
            // accepted; the first match in query order wins.
            if (info.activityInfo.packageName.startsWith(packageName)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
            }
        }

        if (!found) {
            // With no matching app, the user is sent to the store page for that package instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static HashMap<String, String> getCountryList() {
        HashMap<String, String> countryList = new HashMap<>();

        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            // Keyed by the localised display name so a picker can map the shown name back to its
            // ISO code; two codes with the same display name would leave only the later one.
            countryList.put(locale.getDisplayCountry(Locale.getDefault()), code);
        }

        return countryList;
    }

    /**
     * Calculate the users current country code
     *
     * @return The device current country code
     */
    public static String getDeviceCountryCode(Context context) {
        String countryCode = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            if (tm != null) {
                // Empty without a SIM, which triggers the locale fallback below.
                countryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Exception t) {
            //Just continue silently
        }

        // Reached when the telephony lookup threw, the service was absent or there is no SIM.
        if (countryCode == null || countryCode.isEmpty()) {
            try {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                //Just continue silently
            }
        }

        return countryCode;
    }

    public static ArrayList<String> getAddressFieldsForCountryCode(String countryCode) {
        ArrayList<String> fields = new ArrayList<>();

        // Add the default fields
        fields.add("unitNumber");
        fields.add("streetAddress");
        fields.add("city");
        fields.add("postCode");

        // Adjust fields for specific countries
        switch (countryCode != null ? countryCode : "") {
            // AE deliberately falls through into IE, so AE loses both unitNumber and postCode
            // while IE loses only postCode.
            case "AE":
                fields.remove("unitNumber");
            case "IE":
                fields.remove("postCode");
                break;
        }

        return fields;
    }

    /**
     * Only accept alphanumeric characters
     *
     * @return InputFilter that allows alphanumeric only
     */
    public static InputFilter getAlphaNumericFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // One character that is not a letter or digit rejects the whole insertion, so
                    // pasting "ab-c" inserts nothing. Letters from any script pass.
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                // Null tells the framework to accept the input unchanged.
                return null;
            }
        };
    }

    /**
     * Vibrate feedback if in the relevant mode
     *
     * @param context Call context
     * @param period  Vibrate duration
     * @param silent  Vibrate in silent mode
     */
    public static void vibrate(Context context, int period, boolean silent) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if ((am != null) && (v != null)) {
            if (silent) {
                // Vibrate even when in silent mode
                v.vibrate(period);
            } else {
                // Don't vibrate if in silent mode
                if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    v.vibrate(period);
                }
            }
        }
    }

    /* Retrieve the primary dark colour id from the theme of an activity */
    public static int getThemePrimaryDarkColor(Activity activity) {
        final int currentTheme = getThemeId(activity);
        // Returns a colour resource id, not a colour value; 0 when the theme could not be read or
        // lacks the attribute.
        if (currentTheme == 0) {
            return 0;
        }
        final TypedArray attributes = activity.getTheme().obtainStyledAttributes(currentTheme, new int[]{R.attr.colorPrimaryDark});
        final int colourId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return colourId;
    }

    /* Retrieve the theme id from an activity */
    public static int getThemeId(Activity activity) {
        try {
            // getThemeResId is not public API, so it is called by reflection; any failure falls
            // back to 0.
            Method method = Context.class.getMethod("getThemeResId");
            method.setAccessible(true);
            return (Integer) method.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Check if an amount is a whole denomination
     *
     * @param value Amount to check
     * @return True if a whole denomination, false otherwise
     */
    public static boolean isWholeDenomination(BigDecimal value) {
        // Amounts below 99 are never a whole denomination; 99 itself is checked.
        if (value.compareTo(BigDecimal.valueOf(99)) < 0) {
            return false;
        }

        // Subtracting the floor leaves the fraction, and moving the point right by the scale turns
        // it into an integer with scale 0. This matters because equals compares scale: 100.00
        // gives 0 and true, while 100.50 gives 50 and false.
        return (value.subtract(value.setScale(0, BigDecimal.ROUND_FLOOR))
                .movePointRight(value.scale())).equals(BigDecimal.ZERO);
    }

    /* Set the status bar colour of a modal activity (darker than normal) */
    public static void setModalStatusBarColour(Activity activity) {
        setStatusBarColour(activity, getThemePrimaryDarkColor(activity), true);
    }

    /* Set the status bar colour of an activity */
    public static void setActivityStatusBarColour(Activity activity) {
        setStatusBarColour(activity, getThemePrimaryDarkColor(activity), false);
    }

    /* Helper method to set the status bar colour of an activity */
    public static void setStatusBarColour(Activity activity, @ColorRes int resourceId, boolean changeShade) {
        // 0 means no colour resource was found, and the status bar is left unchanged.
        if (resourceId != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                // Clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Translucent bars would draw over the colour, so both flags are cleared before
                // the colour is set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                int colour;

                // Extra safety for if the resource doesn't exist
                try {
                    //noinspection deprecation
                    colour = activity.getResources().getColor(resourceId);
                } catch (Resources.NotFoundException e) {
                    return;
                }

                // Optionally change the shade
                if (changeShade) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(colour, hsv);
                    // Halving the HSV value darkens the colour: a value of 0.8 becomes 0.4, with
                    // hue and saturation kept.
                    hsv[2] *= 0.5f; // value component
                    colour = Color.HSVToColor(hsv);
                }

                window.setStatusBarColor(colour);
            }
        }
    }

    public static String formatDateAsTimeString(long time) {
        // Falls back to the device time zone when no venue is selected.
        return formatDateAsTimeString(new Date(time),
                Venue.getCurrentVenue() != null
                        ? Venue.getCurrentVenue().getTimeZone()
                        : TimeZone.getDefault().getID());
    }

    public static String formatDateAsTimeString(Date date, String timeZoneId) {
        DateFormat dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // Spaces are removed and the text lowercased, so "9:30 PM" becomes "9:30pm".
        return dateFormat.format(date).replace(" ", "").toLowerCase();
    }

    public static String getLocalisedTimeString(String dateTimeAsDateString, String timeZoneId) {
        try {
            // A new formatter on each call because SimpleDateFormat is not thread-safe. The 'Z' is
            // a literal, so the text is parsed as UTC explicitly on the next line.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(dateTimeAsDateString);
            return formatDateAsTimeString(date, timeZoneId);
        } catch (Exception e) {
            // Any unparseable or null input gives null rather than throwing.
            return null;
        }
    }

    public static String formatPrice(BigDecimal amountDue, String currencyCode) {

            // Fallback to zero if no due amount
            BigDecimal numericalAmount;
            if (amountDue == null) {
                numericalAmount = BigDecimal.ZERO;
            } else {
                numericalAmount = amountDue;
            }

            // Fallback to locale currency
            String amountDueCurrencyCode;
            if (currencyCode == null) {
                amountDueCurrencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } else {
                amountDueCurrencyCode = currencyCode;
            }

            // Symbol placement and separators follow the default locale; only the currency comes
            // from the code.
            NumberFormat priceFormatter = NumberFormat.getCurrencyInstance();
            priceFormatter.setCurrency(Currency.getInstance(amountDueCurrencyCode));

            return priceFormatter.format(numericalAmount);
        }

        public static void setDrawableTint (Drawable draw, @ColorInt int tint){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                draw.setTint(tint);
                draw.setTintMode(PorterDuff.Mode.SRC_ATOP);
            } else {
                // Below API 21 the drawable must be a VectorDrawableCompat, or this cast fails.
                VectorDrawableCompat d = (VectorDrawableCompat) draw;
                d.setTint(tint);
                d.setTintMode(PorterDuff.Mode.SRC_ATOP);
            }
        }

        public static void setImageViewTint (ImageView imageView, @ColorInt int tint){
            Utils.setDrawableTint(imageView.getDrawable(), tint);
        }

        public static boolean isSystemAnimationsEnabled () {
            float duration = 0;
            float transition = 0;

            Context context = NortatoApplication.getContext();

            // Battery saver isn't supported prior to lollipop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // Power save mode counts as animations disabled regardless of the scale settings.
                if (powerManager.isPowerSaveMode()) {
                    // Animations are disabled when power saving mode is enabled
                    return false;
                }
            }

            // Retrieve the animation duration and transition scale settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Missing settings default to 1.0, which counts as enabled.
                duration = Settings.Global.getFloat(context.getContentResolver(),
                        Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
                transition = Settings.Global.getFloat(context.getContentResolver(),
                        Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                duration = Settings.System.getFloat(context.getContentResolver(),
                        Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
                transition = Settings.System.getFloat(context.getContentResolver(),
                        Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f);
            }

            // Either scale set to 0 disables animations; below Jelly Bean both stay 0, so this
            // always returns false there.
            return duration != 0 && transition != 0;
        }

        /* Convenience function to capitalize all words in a string */
        public static String capitalizeWords (String text){
            if (text == null) {
                return text;
            }

            String line = text.toLowerCase();
            // Consecutive spaces give empty words that are kept, so spacing is preserved: "a  b"
            // gives "A  B".
            String[] words = line.split(" ");
            StringBuilder sb = new StringBuilder();

            for (String word : words) {
                // Empty words come from consecutive spaces or an empty string
                if (!word.isEmpty()) {
                    word = word.substring(0, 1).toUpperCase() + word.substring(1);
                }
                // Every word, including the last, is followed by one space; the last one is dropped
                // on return.
                sb.append(word + " ");
            }

            return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
        }
    }
