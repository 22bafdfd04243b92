/*
 * Models a venue that Gson builds from JSON, with annotated fields mapping snake_case keys, and
 * answers ordering questions from it: order types, payment types, status and per-dispatch
 * availability windows are all resolved by string membership checks. A process-wide current venue
 * is held in a static field through getCurrentVenue and setCurrentVenue. Stored times become
 * display strings through Utils, using the venue's own time zone. Two comparators rank venue lists
 * by favourite flag, ordering state and distance, and the nested VenueSettings and
 * AvailabilityTime classes hold the settings and availability objects. Only id and name survive a
 * Parcel round trip.
 */
package me.nortato.library.entities.venue;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;

public class Venue implements SearchSuggestion {

    /**
     * Shared slot for the venue the app is currently working with; it stays null until
     * setCurrentVenue is called, which is why the getter is marked Nullable.
     */
    private static Venue sVenue;

    private boolean active;
    /**
     * Has no SerializedName annotation; callers fill it through setEstimatedDistanceInMeters, and
     * both comparators sort on it.
     */
    private double estimatedDistanceInMeters;
    private String name;
    private String status;
    @SerializedName("currency_code")
    private String currencyCode;
    private int id;
    @SerializedName("time_zone")
    private String timeZone;
    private Location location;
    private String group;
    @SerializedName("open_time")
    private String openTime;
    @SerializedName("close_time")
    private String closeTime;
    private ProductGroup[] productGroups;

    @SerializedName("wait_time_min")
    private int waitTime;

    @SerializedName("payment_types")
    private ArrayList<String> paymentTypes;

    @SerializedName("order_types")
    private ArrayList<String> orderTypes;

    @SerializedName("favourite")
    private boolean favourite;

    @SerializedName("description")
    private String desc;

    /**
     * Initialised so that a venue built through the no-arg constructor still has settings when no
     * settings key is present; getSettings still guards against a null value.
     */
    @SerializedName("settings")
    private VenueSettings venueSettings = new VenueSettings();

    @SerializedName("availability_times")
    private ArrayList<AvailabilityTime> availabilityTimes;

    @SerializedName("default_product_group")
    private String venueDefaultProductGroup;

    @SerializedName("image_thumb_url")
    private String imageThumbUrl;

    @SerializedName("image_banner_url")
    private String imageBannerUrl;

    public Venue() {
    }

    @Nullable
    public static Venue getCurrentVenue() {
        return sVenue;
    }

    public static void setCurrentVenue(Venue venue){
        sVenue = venue;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public void setEstimatedDistanceInMeters(double estimatedDistanceInMeters) {
        this.estimatedDistanceInMeters = estimatedDistanceInMeters;
    }

    public void setProductGroups(ProductGroup[] productGroups) {
        this.productGroups = productGroups;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDesc() { return desc; }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public String getGroup() {
        return group;
    }

    public String getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public double getEstimatedDistanceInMeters() {
        return estimatedDistanceInMeters;
    }

    public String getVenueDefaultProductGroup() {
        return venueDefaultProductGroup;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getImageBannerUrl() {
        return imageBannerUrl;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public ArrayList<String> getOrderTypes() {
        return orderTypes;
    }

    public ArrayList<String> getPaymentTypes() { return paymentTypes; }

    public ProductGroup[] getProductGroups() {
        return productGroups;
    }

    /**
     * Returns a default VenueSettings instead of null, so callers can chain calls such as
     * getSettings().isTipsAllowed() without a null check; the fallback is not stored, so each call
     * on a null field creates a new object.
     */
    public VenueSettings getSettings(){
        return venueSettings == null ? new VenueSettings() : venueSettings;
    }

    public boolean isCollectionAllowed() {
        return orderTypes.contains("COLLECT");
    }

    public boolean isSchedulingAllowed() { return orderTypes.contains("COLLECT_SCHEDULE"); }

    public boolean isTableServiceAllowed() {
        return orderTypes.contains("DELIVER_TABLE");
    }

    public boolean isDeliveryAllowed() {
        return orderTypes.contains("DELIVER_ADDRESS");
    }

    /**
     * True only when COLLECT is the sole order type: ["COLLECT"] gives true, while ["COLLECT",
     * "COLLECT_SCHEDULE"] gives false because the size is 2.
     */
    public boolean isOnlyAsapAllowed() {
        return isCollectionAllowed() && orderTypes.size() == 1;
    }

    /**
     * A venue takes orders when its status is one of these three values and it offers at least one
     * order type; status OPEN with an empty order type list still gives false.
     */
    public boolean isAcceptingOrders() {
        return (status.equals("OPEN")
                || status.equals("LAST_CALL")
                || status.equals("ONLINE")) && !orderTypes.isEmpty();
    }

    public boolean isDiscountAllowed(){
        return getPaymentTypes().contains("NORTATO");
    }

    /**
     * Joins the address parts that are present in the order street, second street, city, country
     * code, skipping nulls; street1 "1 Main St", street2 null, city "Springfield" and country "US"
     * give "1 Main St, Springfield, US".
     */
    public String getAddressString() {
        Address address = location.getAddress();
        List<String> addressArray = new ArrayList<>();

        if (address.getStreet1() != null)
            addressArray.add(address.getStreet1());

        if (address.getStreet2() != null)
            addressArray.add(address.getStreet2());

        if (address.getCity() != null)
            addressArray.add(address.getCity());

        if (address.getCountry_code() != null)
            addressArray.add(address.getCountry_code());


        return TextUtils.join(", ", addressArray);
    }

    /**
     * Both raw times must be present for the venue to count as having trading hours; if either is
     * missing the result is false.
     */
    public boolean hasTradingTime(){
        return openTime != null && closeTime != null;
    }

    public String getLocalisedOpenTime() {
        return Utils.getLocalisedTimeString(openTime, timeZone);
    }

    public String getLocalisedCloseTime() {
        return Utils.getLocalisedTimeString(closeTime, timeZone);
    }

    /**
     * Scans availabilityTimes in list order and returns the first entry whose order type text
     * contains the dispatch type's string value, using String.contains on that text rather than an
     * exact match; returns null when the list is null or no entry matches.
     */
    public AvailabilityTime getAvailabilityForOrderType(OrderOptions.DispatchType orderType){
        if(availabilityTimes != null){
            for(AvailabilityTime availabilityTime : availabilityTimes){
                if(availabilityTime.getOrderTypes() != null && availabilityTime.getOrderTypes().contains(orderType.getStringValue())){
                    return availabilityTime;
                }
            }
        }
        return null;
    }

    /**
     * A missing availability entry counts as available, so an order type is reported unavailable
     * only when a matching entry exists with available set to false.
     */
    public boolean isOrderTypeAvailable(OrderOptions.DispatchType orderType){
        AvailabilityTime availabilityForOrderType = getAvailabilityForOrderType(orderType);
        return availabilityForOrderType != null ? availabilityForOrderType.isAvailable() : true;
    }


    /**
     * The format must take two string arguments, filled with the localised open time and then the
     * close time in the venue's time zone; with "%s - %s" the result reads open, dash, close.
     * Returns null when no entry matches or either time is missing.
     */
    public String getLocalisedAvailabilityTime(String format, OrderOptions.DispatchType orderType){
        AvailabilityTime availabilityForOrderType = getAvailabilityForOrderType(orderType);
        if(availabilityForOrderType != null && availabilityForOrderType.getOpenTime() != null && availabilityForOrderType.getCloseTime() != null){
            String open = Utils.getLocalisedTimeString(availabilityForOrderType.getOpenTime(), timeZone);
            String close = Utils.getLocalisedTimeString(availabilityForOrderType.getCloseTime(), timeZone);
            return String.format(format, open, close);
        }
        return null;
    }

    public boolean isTabsAllowed(){
        return paymentTypes.contains("TAB");
    }

    public boolean isPayCashAllowed(){
        return paymentTypes.contains("CASH") | paymentTypes.contains("CARD");
    }

    public boolean isPayNortatoAllowed(){
        return paymentTypes.contains("NORTATO");
    }

    public LatLng getLatLng() {
        if(location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }else{
            return null;
        }
    }

    /**
     * Uses getStatus, so it compares against the status as deserialized or as last set through
     * setStatus.
     */
    public boolean isComingSoon() {
        return getStatus().equals("COMING_SOON");
    }

    public int getWaitTime() {
        return waitTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<AvailabilityTime> getAvailabilityTimes() {
        return availabilityTimes;
    }

    public void setAvailabilityTimes(ArrayList<AvailabilityTime> availabilityTimes) {
        this.availabilityTimes = availabilityTimes;
    }

    /**
     * Supplies the text shown for this venue as a search suggestion, which is its name.
     */
    @Override
    public String getBody() {
        return getName();
    }

    /**
     * Both comparators sort ascending, so a negative result puts venue1 first; ties fall through
     * to the next key, ending with name order.
     */
    public static class Comparators{
        public static Comparator<Venue> FavouritesThenDistance = new Comparator<Venue>() {
            @Override
            public int compare(Venue venue1, Venue venue2) {
                // Favourites sort ahead of non-favourites; between two venues of the same kind the
                // nearer one comes first, for example 80 m before 120 m because
                // Double.compare(120, 80) is positive, and equal distances are ordered by name.
                if (venue1.isFavourite() == venue2.isFavourite()) {
                    if (venue1.getEstimatedDistanceInMeters() == venue2.getEstimatedDistanceInMeters()){
                        return venue1.getName().compareTo(venue2.getName());
                    } else {
                        return Double.compare(venue1.getEstimatedDistanceInMeters(), venue2.getEstimatedDistanceInMeters());
                    }
                } else {
                    return venue1.isFavourite() ? -1 : 1;
                }
            }
        };

        public static Comparator<Venue> FavouritesAcceptingOrdersThenDistance = new Comparator<Venue>() {
            @Override
            public int compare(Venue venue1, Venue venue2) {
                // Keys in priority order: favourites first, then venues accepting orders, then
                // coming-soon venues last, then nearer distance, then name; a non-favourite open
                // venue at 50 m still sorts after a favourite closed one at 5 km.
                if (venue1.isFavourite() == venue2.isFavourite()) {
                    if (venue1.isAcceptingOrders() == venue2.isAcceptingOrders()){
                        if (venue1.isComingSoon() == venue2.isComingSoon()){
                            if (venue1.getEstimatedDistanceInMeters() == venue2.getEstimatedDistanceInMeters()){
                                return venue1.getName().compareTo(venue2.getName());
                            } else {
                                return Double.compare(venue1.getEstimatedDistanceInMeters(), venue2.getEstimatedDistanceInMeters());
                            }
                        } else {
                            return venue1.isComingSoon() ? 1 : -1;
                        }
                    } else {
                        return venue1.isAcceptingOrders() ? -1 : 1;
                    }
                } else {
                    return venue1.isFavourite() ? -1 : 1;
                }
            }
        };

    }

    /**
     * Venue-level options read from the settings object; the field defaults apply when the JSON
     * leaves a key out, so prices are shown and delivery location and barcode collection stay off
     * unless they are sent.
     */
    public static class VenueSettings implements Serializable {
        @SerializedName("whitelabel_owner_ids")
        private String whiteLabelOwnerIds;

        @SerializedName("default_wait_time")
        private int defaultWaitTime;

        @SerializedName("delivery_wait_time")
        private int deliveryWaitTime;

        @SerializedName("delivery_min_order_total")
        private BigDecimal deliveryMinSpend;

        @SerializedName("collect_min_order_total")
        private BigDecimal pickupMinSpend;

        @SerializedName("tips_allowed")
        private boolean tipsAllowed;

        @SerializedName("delivery_location_allowed")
        private boolean deliveryLocationAllowed = false;

        @SerializedName("show_product_prices")
        private boolean showProductPrices = true;

        @SerializedName("barcode_collection")
        private boolean barcodeCollection = false;

        public boolean isTipsAllowed() {
            return tipsAllowed;
        }

        public boolean isDeliveryLocationAllowed() {
            return deliveryLocationAllowed;
        }

        public boolean showPrices() { return showProductPrices; }

        public boolean isBarcodeCollection() {
            return barcodeCollection;
        }

        public void setBarcodeCollection(boolean barcodeCollection) {
            this.barcodeCollection = barcodeCollection;
        }

        /**
         * Splits the comma-separated owner id list and returns the first id that differs from
         * AppSettings.getSelectFromOwnerId(); with "12,7" and a selected id of 12 it returns 7.
         * Returns 0 when every id matches, when the list is null, or when parsing reaches a bad
         * token such as " 7" with a leading space, because any exception is caught.
         */
        public int getSelectedWhiteLabelOwnerId(){
            try {
                String[] whiteLabelOwnerIdsArray = whiteLabelOwnerIds.split(",");
                for (String whiteLabelOwnerId : whiteLabelOwnerIdsArray) {
                    int intId = Integer.parseInt(whiteLabelOwnerId);
                    if (intId != AppSettings.getSelectFromOwnerId()) {
                        return intId;
                    }
                }
            }catch (Exception e){}

            return 0;
        }

        public int getDefaultWaitTime() {
            return defaultWaitTime;
        }

        public int getDeliveryWaitTime() {
            return deliveryWaitTime;
        }

        public BigDecimal getPickupMinSpend() {
            return pickupMinSpend;
        }

        public BigDecimal getDeliveryMinSpend() {
            return deliveryMinSpend;
        }
    }

    /**
     * One availability window from availability_times; orderTypes is a single string that
     * getAvailabilityForOrderType searches for a dispatch type, and the open and close times may
     * be null.
     */
    public static class AvailabilityTime implements Serializable {

        @SerializedName("order_types")
        private String orderTypes;

        @SerializedName("open_time")
        private String openTime;

        @SerializedName("close_time")
        private String closeTime;

        @SerializedName("available")
        private boolean available;

        public String getOrderTypes() {
            return orderTypes;
        }

        public void setOrderTypes(String orderTypes) {
            this.orderTypes = orderTypes;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

    }

    /** Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id and name are written; the Parcel constructor must read them in this same order,
        // and every other field of the recreated venue keeps its default, such as a null
        // orderTypes.
        dest.writeInt(getId());
        dest.writeString(getName());
    }

    /**
     * Rebuilds a venue from writeToParcel output, reading the int id first and then the name.
     */
    public Venue(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Required by Parcelable so that Android can rebuild Venue instances, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel parcel) {
            return new Venue(parcel);
        }

        @Override
        public Venue[] newArray(int i) {
            return new Venue[i];
        }
    };
}
