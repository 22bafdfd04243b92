// Stand-in for the app's backend (test/run-time only, not part of the app): the JSON the stand-in
// sends. Keys are those of the app's entity classes (me.nortato.library.entities.**: the
// @SerializedName value, else the field name). Customer, Order, order items and item modifiers
// never carry "id": in the app that is the local database key.
package me.nortato.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static me.nortato.stubs.backend.BackendStore.has;

final class Wire {

    private static final DateTimeFormatter UTC_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mma", Locale.ENGLISH);

    /** Status names as the app parses them (OrderStatus.Code, StatusBar), indexed by status id. */
    private static final String[] STATUS_NAMES = {"NONE", "NEW", "STARTED", "READY", "CLOSED", "SCHEDULED",
            "PAYMENT_PENDING", "PAYMENT_DECLINED", "REFUNDED", "EPOS_SUBMITTED", "REJECTED", "BEING_DELIVERED",
            "DELIVERY_FAILED"};
    private static final String[] STATUS_TEXTS = {"Not Sent", "Order Placed", "Being Prepared", "Ready to Collect",
            "Completed", "Order Placed", "Payment Pending", "Payment Declined", "Refunded", "Submitted", "Rejected",
            "Being Delivered", "Delivery Failed"};

    private Wire() {
    }

    static JsonPrimitive num(BigDecimal value) {
        return new JsonPrimitive(value);
    }

    static String utcTime(Instant instant) {
        return UTC_TIME.format(instant);
    }

    static String clockTime(long epochMillis, ZoneId zone) {
        return CLOCK.format(Instant.ofEpochMilli(epochMillis).atZone(zone)).toLowerCase(Locale.ROOT);
    }

    static String statusName(int statusId) {
        return statusId >= 0 && statusId < STATUS_NAMES.length ? STATUS_NAMES[statusId] : "NONE";
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (has(from, key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    private static void copyOr(JsonObject from, JsonObject to, String key, JsonElement fallback) {
        to.add(key, has(from, key) ? from.get(key).deepCopy() : fallback);
    }

    // ---- customer (entities.customer.Customer, entities.payment.PaymentCard / PaymentMethod) ----

    static JsonObject customer(BackendStore.Customer c, JsonArray paymentCards) {
        JsonObject o = new JsonObject();
        o.addProperty("customerid", c.id);
        o.addProperty("public_key", c.publicKey);
        o.addProperty("first_name", c.firstName);
        o.addProperty("last_name", c.lastName);
        o.addProperty("email_address", c.email);
        o.addProperty("contact_email", c.contactEmail);
        o.addProperty("contact_phone", c.contactPhone);
        o.addProperty("image_thumb_url", c.imageUrl);
        o.addProperty("allow_comms_nortato", c.allowCommsNortato);
        o.addProperty("allow_comms_venue", c.allowCommsVenue);
        o.addProperty("venue_id", c.venueId);
        o.addProperty("table_number", c.tableNumber);
        o.addProperty("locale", c.locale);
        o.addProperty("app_version", c.appVersion);
        o.addProperty("device_id", c.deviceId);
        o.add("payment_methods", paymentCards);
        return o;
    }

    static JsonObject paymentCard(BackendStore.Card card) {
        JsonObject o = new JsonObject();
        o.addProperty("id", card.id);
        o.addProperty("active", true);
        o.addProperty("brand", card.brand);
        o.addProperty("first_name", card.firstName);
        o.addProperty("last_name", card.lastName);
        o.addProperty("masked_card_number", card.masked);
        o.addProperty("expiry_month", card.month);
        o.addProperty("expiry_year", card.year);
        o.addProperty("street1", card.street1);
        o.addProperty("city", card.city);
        o.addProperty("state", card.state);
        o.addProperty("post_code", card.postCode);
        o.addProperty("country_code", card.countryCode);
        return o;
    }

    static JsonObject paymentMethod(BackendStore.Card card) {
        JsonObject billing = new JsonObject();
        billing.addProperty("street1", card.street1);
        billing.addProperty("city", card.city);
        billing.addProperty("state", card.state);
        billing.addProperty("post_code", card.postCode);
        billing.addProperty("country_code", card.countryCode);
        JsonObject o = new JsonObject();
        o.addProperty("id", card.id);
        o.addProperty("masked_card_number", card.masked);
        o.addProperty("brand", card.brand);
        o.addProperty("first_name", card.firstName);
        o.addProperty("last_name", card.lastName);
        o.addProperty("expiry_month", card.month);
        o.addProperty("expiry_year", card.year);
        o.add("billing_address_attributes", billing);
        return o;
    }

    /** entities.payment.EncryptionKey */
    static JsonObject encryptionKey(int id, String publicKeyPem, String clientKey) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("public_key", publicKeyPem);
        o.addProperty("client_key", clientKey);
        return o;
    }

    /** entities.order.DiscountCode */
    static JsonObject discountCode(String code, int venueId) {
        JsonObject o = new JsonObject();
        o.addProperty("voucher_code", code);
        if (venueId != 0) {
            o.addProperty("venueid", venueId);
        }
        return o;
    }

    // ---- venues (entities.venue.Venue, Location, Address) -----------------------------------

    static JsonObject venue(JsonObject v, String openTime, String closeTime, JsonArray availability) {
        JsonObject address = new JsonObject();
        copy(v.getAsJsonObject("address"), address, "street1", "street2", "city", "country_code");
        JsonObject location = new JsonObject();
        location.add("latitude", v.get("latitude").deepCopy());
        location.add("longitude", v.get("longitude").deepCopy());
        location.add("address", address);

        JsonObject o = new JsonObject();
        copy(v, o, "id", "name", "active", "status", "group", "description", "currency_code", "time_zone");
        o.addProperty("open_time", openTime);
        o.addProperty("close_time", closeTime);
        copy(v, o, "wait_time_min");
        o.addProperty("favourite", false);
        copyOr(v, o, "order_types", new JsonArray());
        copyOr(v, o, "payment_types", new JsonArray());
        copy(v, o, "default_product_group", "image_thumb_url", "image_banner_url");
        o.add("location", location);
        o.add("availability_times", availability);
        copyOr(v, o, "settings", new JsonObject());
        return o;
    }

    /** Venue.AvailabilityTime */
    static JsonObject availabilityTime(String orderTypes, String openTime, String closeTime, boolean available) {
        JsonObject o = new JsonObject();
        o.addProperty("order_types", orderTypes);
        o.addProperty("open_time", openTime);
        o.addProperty("close_time", closeTime);
        o.addProperty("available", available);
        return o;
    }

    // ---- menu (entities.product.*) ----------------------------------------------------------

    static JsonObject productGroup(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    static JsonObject productCategory(JsonObject c, int venueId, JsonArray subCategories) {
        JsonObject o = new JsonObject();
        copy(c, o, "id");
        o.addProperty("venue_id", venueId);
        copy(c, o, "category_desc", "group_id", "code");
        o.addProperty("active", true);
        copy(c, o, "sort_order");
        o.add("sub_categories", subCategories);
        return o;
    }

    static JsonObject modifierCategory(JsonObject m) {
        JsonObject o = new JsonObject();
        copy(m, o, "id", "category_desc", "min_selection", "max_selection", "multi_select", "mandatory_select",
                "override_price");
        o.addProperty("active", true);
        copy(m, o, "sort_order");
        return o;
    }

    static JsonObject productModifier(JsonObject m, int venueProductId) {
        JsonObject o = new JsonObject();
        copy(m, o, "id");
        copyOr(m, o, "modifierid", m.get("id").deepCopy());
        o.addProperty("venueproductid", venueProductId);
        copy(m, o, "categoryid", "modifier_desc", "price");
        o.addProperty("active", true);
        copyOr(m, o, "selected_by_default", new JsonPrimitive(false));
        copy(m, o, "sort_order");
        return o;
    }

    static JsonObject product(JsonObject p, JsonArray productModifiers, Integer popularity) {
        JsonObject o = new JsonObject();
        copy(p, o, "id", "venue_id");
        copyOr(p, o, "product_id", p.get("id").deepCopy());
        copy(p, o, "product_category_id", "product_name", "product_desc", "price", "price_min", "price_max");
        copyOr(p, o, "tax_amount", new JsonPrimitive(0));
        copyOr(p, o, "tax_included", new JsonPrimitive(true));
        copyOr(p, o, "in_stock", new JsonPrimitive(true));
        copyOr(p, o, "orders_accepted", new JsonPrimitive(true));
        copyOr(p, o, "active", new JsonPrimitive(true));
        copy(p, o, "preparation_time");
        if (popularity != null) {
            o.addProperty("popularity", popularity);
        } else {
            copy(p, o, "popularity");
        }
        copy(p, o, "isFree", "hasGlass", "hasBottle", "sortOrder", "image_thumb_url");
        o.add("product_modifiers", productModifiers);
        return o;
    }

    // ---- orders (entities.order.Order, OrderItem, ItemModifier, OrderHistory, OrderSchedule) --

    static JsonObject itemModifier(String description, BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("modifier_desc", description);
        o.add("price", num(price));
        return o;
    }

    static JsonObject orderItem(int venueProductId, String name, int quantity, BigDecimal itemPrice,
                                BigDecimal itemTotal, BigDecimal itemTax, JsonArray itemModifiers) {
        JsonObject o = new JsonObject();
        o.addProperty("venueproductid", venueProductId);
        o.addProperty("product_name", name);
        o.addProperty("quantity", quantity);
        o.add("item_price", num(itemPrice));
        o.add("item_total", num(itemTotal));
        o.add("item_tax", num(itemTax));
        o.add("item_modifiers", itemModifiers);
        return o;
    }

    /** Order.Fee */
    static JsonObject fee(String description, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("description", description);
        o.add("amount", num(amount));
        return o;
    }

    /** Order.Status */
    private static JsonObject status(int statusId, int groupId, String groupDesc, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("statusid", statusId);
        o.addProperty("groupid", groupId);
        o.addProperty("group_desc", groupDesc);
        o.addProperty("update_reason", reason);
        return o;
    }

    /** A stored order: its priced body plus the current status (whole order, food and drink, OrderStatus). */
    static JsonObject order(BackendStore.Order order) {
        JsonObject o = order.wire.deepCopy();
        o.add("status", status(order.statusId, 0, null, order.updateReason));
        JsonArray groups = new JsonArray();
        if (order.groups.contains(1)) {
            groups.add(status(order.statusId, 1, "FOOD", order.updateReason));
        }
        if (order.groups.contains(2)) {
            groups.add(status(order.statusId, 2, "DRINK", order.updateReason));
        }
        o.add("product_group_status", groups);
        JsonObject orderStatus = new JsonObject();
        orderStatus.addProperty("statusid", order.statusId);
        orderStatus.addProperty("status_desc",
                order.statusId >= 0 && order.statusId < STATUS_TEXTS.length ? STATUS_TEXTS[order.statusId] : null);
        orderStatus.addProperty("sort_order", order.statusId);
        o.add("orderStatus", orderStatus);
        return o;
    }

    static JsonObject orderHistory(BackendStore.Order order, String venueName) {
        JsonObject o = new JsonObject();
        o.addProperty("orderid", order.orderid);
        copy(order.wire, o, "collection_code");
        o.addProperty("venue_name", venueName);
        copy(order.wire, o, "ordered_time", "order_type");
        o.addProperty("status", statusName(order.statusId));
        copy(order.wire, o, "currency_code", "payment_amount");
        return o;
    }

    static JsonObject timeSelection(long time, String text, int interval) {
        JsonObject o = new JsonObject();
        o.addProperty("scheduled_collection_time", time);
        o.addProperty("time", text);
        o.addProperty("time_interval", interval);
        return o;
    }

    static JsonObject orderSchedule(long min, long max, int interval, JsonArray selections) {
        JsonObject o = new JsonObject();
        o.addProperty("min_schedule_time", min);
        o.addProperty("max_schedule_time", max);
        o.addProperty("interval", interval);
        o.add("time_selections", selections);
        return o;
    }
}
