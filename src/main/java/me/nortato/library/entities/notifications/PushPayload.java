/*
 * Read-only view of a push's extra data after Gson fills it. There are no setters, so every value
 * comes from the JSON.
 */
package me.nortato.library.entities.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target of a push's "extra" JSON string. push_type names a Constants.PushType; title,
 * icon_name and button_title are used for CUSTOM_INFO pushes. Missing ids stay 0.
 */
public class PushPayload {

    /**
     * Kept as the raw string. No conversion happens here, so any name, known or not, is stored as
     * sent.
     */
    @SerializedName("push_type")
    private String pushType;

    @SerializedName("order_id")
    private int orderId;

    @SerializedName("venue_id")
    private int venueId;

    /**
     * Like the other strings, null when the key is absent.
     */
    @SerializedName("title")
    private String title;

    /**
     * Drawable suffix: "reward" selects "modal_reward".
     */
    @SerializedName("icon_name")
    private String iconName;

    @SerializedName("button_title")
    private String buttonTitle;

    public String getPushType() {
        return pushType;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
