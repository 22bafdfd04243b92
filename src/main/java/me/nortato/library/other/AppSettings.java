/*
 * Holds app-wide settings read from resources, from default shared preferences and from the
 * logged-in customer, all exposed through static getters. The constructor copies the resource
 * values into static fields, so it has to run before those getters are used; until then they
 * return 0, false or null. Preference flags and customer-based venue and table locks are read
 * again on every call, so they follow changes without a new instance.
 */
package me.nortato.library.other;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.BoolRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;

public class AppSettings {

    private static int selectFromOwnerId, lockedOwnerId, lockedVenueId;
    private static boolean isWhiteLabelApp, showPoweredBy, disableMap, showWaitTimes, isDeliveryModeAllowed, isLoyaltyModeAllowed, isLoyaltyModeOnly;
    private static int menu_columns;
    private static String routeName;

    public AppSettings() {
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        // Any package name other than the one compared here marks the build as a white-label app.
        isWhiteLabelApp = !NortatoApplication.getAppPackageName().equals("me.nortato");
        routeName = getString(R.string.route_name);
        selectFromOwnerId = getInteger(R.integer.whitelabel_select_owner_id);
        lockedOwnerId = getInteger(R.integer.whitelabel_owner_id);
        lockedVenueId = getInteger(R.integer.whitelabel_venue_id);
        showPoweredBy = getBoolean(R.bool.show_powered_by_about);
        disableMap = getBoolean(R.bool.disable_map);
        showWaitTimes = getBoolean(R.bool.show_wait_times);
        isDeliveryModeAllowed = getBoolean(R.bool.delivery_mode_allowed);
        isLoyaltyModeAllowed = getBoolean(R.bool.loyalty_mode_allowed);
        isLoyaltyModeOnly = getBoolean(R.bool.loyalty_mode_only);
        menu_columns = getInteger(R.integer.menu_columns);
    }

    private boolean getBoolean(@BoolRes int boolRes) {
        return NortatoApplication.getContext().getResources().getBoolean(boolRes);
    }

    private int getInteger(@IntegerRes int integerRes) {
        return NortatoApplication.getContext().getResources().getInteger(integerRes);
    }

    private String getString(@StringRes int stringRes){
        return NortatoApplication.getContext().getResources().getString(stringRes);
    }

    public static int getMenuColumns() {
        return menu_columns;
    }

    /**
     * These counts scale with the column count, so 3 columns give 9 popular categories, 3 popular
     * sub-categories and a minimum of 6 products.
     */
    public static int getPopularCategoryCount(){
        return menu_columns * 3;
    }

    public static int getPopularSubCategoryCount() {
        return menu_columns;
    }

    public static int getMinProductCountForPopular() {
        return menu_columns * 2;
    }

    public static int getSelectFromOwnerId() {
        return selectFromOwnerId;
    }

    public static int getLockedOwnerId() {
        return lockedOwnerId;
    }

    public static int getLockedVenueId() {
        // A venue lock from the logged-in customer wins over the venue id from resources.
        if (isVenueLockedByLogin())
            return NortatoSession.getCurrentCustomer().getVenueId();

        return lockedVenueId;
    }

    public static boolean isWhiteLabelApp() {
        return isWhiteLabelApp;
    }

    public static boolean isOwnerIdSelectable() {
        // Owner selection is on only when the resource gives a positive owner id; 0 or less turns
        // it off.
        return selectFromOwnerId > 0;
    }

    public static boolean isOwnerIdSelectionPending() {
        // Selection is pending while an owner can still be picked and none is locked; once
        // setLockedOwnerId stores a positive id this becomes false.
        return isOwnerIdSelectable() && !isOwnerLocked();
    }

    public static void setLockedOwnerId(int lockedOwnerId) {
        AppSettings.lockedOwnerId = lockedOwnerId;
    }

    public static boolean isOwnerLocked() {
        return lockedOwnerId > 0;
    }

    public static boolean isVenueLocked() {
        // True when the resource venue id is positive or the logged-in customer is venue locked.
        return lockedVenueId > 0 | isVenueLockedByLogin();
    }

    public static boolean isVenueLockedByLogin() {
        return NortatoSession.getCurrentCustomer() != null && NortatoSession.getCurrentCustomer().isVenueLocked();
    }

    public static boolean isTableLocked() {
        return NortatoSession.getCurrentCustomer() != null && NortatoSession.getCurrentCustomer().isTableLocked();
    }

    public static int getLockedTableNumber(){
        return isTableLocked() ? NortatoSession.getCurrentCustomer().getTableNumber() : 0;
    }

    public static boolean showPoweredBy(){
        return showPoweredBy;
    }

    public static boolean isMapDisabled(){
        return disableMap;
    }

    public static boolean showWaitTimes(){
        return showWaitTimes;
    }

    public static boolean isDeliveryModeEnabled(){
        return isDeliveryModeAllowed;
    }

    public static boolean isLoyaltyModeEnabled(){
        boolean loyalty_mode_pref = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext()).getBoolean("pref_key_loyalty", false);
        // Loyalty mode is on when the preference, the allowed flag or loyalty-only mode is set, so
        // turning on loyalty-only also turns this on.
        return loyalty_mode_pref | isLoyaltyModeAllowed | isLoyaltyModeOnly();
    }

    public static boolean isLoyaltyModeOnly(){
        boolean loyalty_only_mode_pref = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext()).getBoolean("pref_key_loyalty_only", false);
        // Either the preference or the resource flag is enough, and the preference reads as false
        // when it has never been set.
        return loyalty_only_mode_pref | isLoyaltyModeOnly;
    }

    public static boolean isDemoMode() {
        return PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext()).getBoolean("pref_key_show_demo", false);
    }

    /** Gets the Routing name used for web app links, this is set to 'demo' in dev for demo purposes.*/
    public static String getRouteName(){
        // Every non-production environment uses demo, whatever the resource holds.
        return Utils.getEnvironment() != Constants.ApiLevel.PRODUCTION ? "demo" : routeName;
    }

    public static String getWebAppDomain(){
        // Picks the web app host by environment, with one host shared by every non-production
        // environment.
        return Utils.getEnvironment() != Constants.ApiLevel.PRODUCTION ? "dev.bopple.app": "bopple.app";
    }

    public static Uri.Builder getAppUriForPath(Context context, String path){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(AppSettings.getWebAppDomain())
                .appendPath(path);

        String routeName = AppSettings.getRouteName();
        if(!TextUtils.isEmpty(routeName)){
            // The brand parameter is left out when the route name is empty or null.
            builder.appendQueryParameter("brand", routeName);
        }
        builder.appendQueryParameter("app_version", NortatoApplication.getAppVersion());
        // The mask drops the alpha byte and %06X pads to six hex digits, so colour 0xFF3366CC
        // becomes #3366CC.
        builder.appendQueryParameter("primary_colour", String.format("#%06X", (0xFFFFFF & context.getColor(R.color.webview_theme))));
        return builder;
    }

}
