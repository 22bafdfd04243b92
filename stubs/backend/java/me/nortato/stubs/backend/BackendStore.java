// Stand-in for the app's backend (test/run-time only, not part of the app): the in-memory data
// (seed venues and menus, plus the customers, cards and orders created through the API) and the
// server-side work behind each call. The JSON shapes it sends are built in Wire.
package me.nortato.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;

final class BackendStore {

    /** A refusal sent to the app as {error_code, error_desc} with the given HTTP status. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiException(int status, int code, String desc) {
            super(desc);
            this.status = status;
            this.code = code;
        }
    }

    static ApiException badRequest(String desc) { return new ApiException(400, 4000, desc); }
    static ApiException unauthorized(String desc) { return new ApiException(401, 4010, desc); }
    static ApiException notFound(String desc) { return new ApiException(404, 4040, desc); }
    static ApiException conflict(String desc) { return new ApiException(409, 4090, desc); }
    static ApiException invalid(String desc) { return new ApiException(422, 4220, desc); }

    // Order status ids the app knows (OrderStatus / StatusBar).
    static final int NEW = 1, STARTED = 2, READY = 3, CLOSED = 4, SCHEDULED = 5, PAYMENT_DECLINED = 7,
            REFUNDED = 8, REJECTED = 10;

    private static final long MINUTE = 60_000L;
    private static final int SCHEDULE_INTERVAL = 15;
    private static final char[] CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();

    // ---- seed -----------------------------------------------------------------------------
    private final JsonObject seed;
    private final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new HashMap<>();
    private final Map<Integer, Integer> categoryParent = new HashMap<>();
    private final Map<Integer, Integer> categoryVenue = new HashMap<>();
    private final Map<Long, JsonObject> modifierCategories = new HashMap<>();

    // ---- created through the API ------------------------------------------------------------
    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<Integer, Integer> recommendations = new HashMap<>();
    private int nextCustomerId = 1;
    private int nextCardId = 1;
    private int nextOrderId = 1;

    private final KeyPair keyPair;
    private final int encryptionKeyId = 1;
    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "";

    static final class Customer {
        int id;
        String publicKey;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        String contactEmail;
        String contactPhone;
        String imageUrl;
        String locale;
        String appVersion;
        String deviceId;
        String pushToken;
        boolean allowCommsNortato;
        boolean allowCommsVenue;
        int venueId;
        int tableNumber;
        Long facebookId;
        String googleId;
        byte[] image;
        int imageVersion;
    }

    static final class Card {
        int id;
        int customerId;
        String brand;
        String masked;
        String firstName;
        String lastName;
        String month;
        String year;
        String street1;
        String city;
        String state;
        String postCode;
        String countryCode;
        String token;
    }

    static final class Order {
        int orderid;
        int customerId;
        int venueId;
        String uuid;
        int statusId;
        String updateReason;
        JsonObject wire;
        Set<Integer> groups;
        Map<Integer, Integer> productUnits;
        Integer ratingScore;
        String ratingComment;
    }

    BackendStore(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement v : seed.getAsJsonArray("venues")) {
            JsonObject venue = v.getAsJsonObject();
            int venueId = venue.get("id").getAsInt();
            venues.put(venueId, venue);
            for (JsonElement c : array(venue, "categories")) {
                JsonObject category = c.getAsJsonObject();
                int categoryId = category.get("id").getAsInt();
                categories.put(categoryId, category);
                categoryVenue.put(categoryId, venueId);
                for (JsonElement s : array(category, "sub_categories")) {
                    int subId = s.getAsJsonObject().get("id").getAsInt();
                    categories.put(subId, s.getAsJsonObject());
                    categoryVenue.put(subId, venueId);
                    categoryParent.put(subId, categoryId);
                }
            }
            for (JsonElement m : array(venue, "modifier_categories")) {
                modifierCategories.put(m.getAsJsonObject().get("id").getAsLong(), m.getAsJsonObject());
            }
            for (JsonElement p : array(venue, "products")) {
                JsonObject product = p.getAsJsonObject();
                int productId = product.get("id").getAsInt();
                product.addProperty("venue_id", venueId);
                products.put(productId, product);
            }
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // The app shows every product's picture; each gets one from this server.
        for (Map.Entry<Integer, JsonObject> p : products.entrySet()) {
            if (!p.getValue().has("image_thumb_url")) {
                p.getValue().addProperty("image_thumb_url", baseUrl + "images/products/" + p.getKey() + ".png");
            }
        }
    }

    // =========================================================================================
    // Customers and login
    // =========================================================================================

    synchronized Customer customerByKey(String publicKey) {
        if (publicKey == null || publicKey.isEmpty()) {
            return null;
        }
        for (Customer c : customers.values()) {
            if (publicKey.equals(c.publicKey)) {
                return c;
            }
        }
        return null;
    }

    private Customer requireCustomer(String publicKey) {
        Customer c = customerByKey(publicKey);
        if (c == null) {
            throw unauthorized("Please log in again");
        }
        return c;
    }

    private Customer customerByEmail(String email) {
        if (email == null) {
            return null;
        }
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        for (Customer c : customers.values()) {
            if (wanted.equals(c.email)) {
                return c;
            }
        }
        return null;
    }

    private Customer newCustomer(String email) {
        Customer c = new Customer();
        c.id = nextCustomerId++;
        c.publicKey = randomToken(32);
        c.email = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        customers.put(c.id, c);
        return c;
    }

    synchronized JsonObject login(JsonObject body) {
        String email = string(body, "email_address");
        String password = string(body, "password");
        Customer c = customerByEmail(email);
        if (c == null || c.password == null || !c.password.equals(password)) {
            throw unauthorized("The email address or password is incorrect");
        }
        return customerJson(c);
    }

    synchronized JsonObject facebookLogin(JsonObject body) {
        long facebookId = longOf(body, "facebook_id", 0);
        if (facebookId == 0) {
            throw badRequest("Facebook login needs a facebook_id");
        }
        String email = string(body, "email_address");
        Customer c = null;
        for (Customer each : customers.values()) {
            if (each.facebookId != null && each.facebookId == facebookId) {
                c = each;
            }
        }
        if (c == null) {
            c = customerByEmail(email != null ? email : facebookId + "@facebook.com");
        }
        if (c == null) {
            c = newCustomer(email != null ? email : facebookId + "@facebook.com");
        }
        c.facebookId = facebookId;
        String contact = string(body, "contact_email");
        if (contact != null && !contact.isEmpty()) {
            c.contactEmail = contact;
        }
        return customerJson(c);
    }

    synchronized JsonObject googleLogin(JsonObject body) {
        String googleId = string(body, "google_id");
        String email = string(body, "email_address");
        if (googleId == null && email == null) {
            throw badRequest("Google login needs a google_id or email_address");
        }
        Customer c = null;
        for (Customer each : customers.values()) {
            if (googleId != null && googleId.equals(each.googleId)) {
                c = each;
            }
        }
        if (c == null) {
            c = customerByEmail(email);
        }
        if (c == null) {
            c = newCustomer(email);
            c.contactEmail = email;
        }
        if (googleId != null) {
            c.googleId = googleId;
        }
        return customerJson(c);
    }

    synchronized JsonObject signup(JsonObject body) {
        JsonObject login = object(body, "login");
        JsonObject customer = object(body, "customer");
        String email = string(login, "email_address");
        String password = string(login, "password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw badRequest("An email address and password are needed");
        }
        if (customerByEmail(email) != null) {
            throw conflict("An account with this email address already exists");
        }
        Customer c = newCustomer(email);
        c.password = password;
        if (customer != null) {
            applyCustomerFields(c, customer);
        }
        return customerJson(c);
    }

    synchronized JsonObject getCustomer(String publicKey) {
        return customerJson(requireCustomer(publicKey));
    }

    synchronized JsonObject updateCustomer(String publicKey, JsonObject body) {
        Customer c = requireCustomer(publicKey);
        applyCustomerFields(c, body);
        String image = string(body, "image_thumb_url");
        // After a picture upload the app sends its local file path; the server keeps its own URL.
        if (image != null && !image.startsWith("/")) {
            c.imageUrl = image;
        }
        return customerJson(c);
    }

    private void applyCustomerFields(Customer c, JsonObject in) {
        if (has(in, "first_name")) c.firstName = string(in, "first_name");
        if (has(in, "last_name")) c.lastName = string(in, "last_name");
        if (has(in, "contact_email")) c.contactEmail = string(in, "contact_email");
        if (has(in, "contact_phone")) c.contactPhone = string(in, "contact_phone");
        if (has(in, "allow_comms_nortato")) c.allowCommsNortato = in.get("allow_comms_nortato").getAsBoolean();
        if (has(in, "allow_comms_venue")) c.allowCommsVenue = in.get("allow_comms_venue").getAsBoolean();
        if (has(in, "push_token")) c.pushToken = string(in, "push_token");
        if (has(in, "app_version")) c.appVersion = string(in, "app_version");
        if (has(in, "device_id")) c.deviceId = string(in, "device_id");
        if (has(in, "locale")) c.locale = string(in, "locale");
        if (c.firstName == null) c.firstName = "";
        if (c.lastName == null) c.lastName = "";
    }

    synchronized JsonObject putImage(String publicKey, byte[] jpeg) {
        Customer c = requireCustomer(publicKey);
        if (jpeg.length == 0) {
            throw badRequest("No image was sent");
        }
        c.image = jpeg;
        c.imageVersion++;
        c.imageUrl = baseUrl + "images/customers/" + c.id + ".jpg?v=" + c.imageVersion;
        return customerJson(c);
    }

    synchronized byte[] image(int customerId) {
        Customer c = customers.get(customerId);
        if (c == null || c.image == null) {
            throw notFound("No such image");
        }
        return c.image;
    }

    synchronized JsonObject feedback(String publicKey, JsonObject body) {
        feedback.add(body.deepCopy());
        return body;
    }

    synchronized JsonObject shareCode(String publicKey) {
        Customer c = requireCustomer(publicKey);
        return Wire.discountCode(shareCodeOf(c), 0);
    }

    private static String shareCodeOf(Customer c) {
        return "FRIEND" + c.id;
    }

    private JsonObject customerJson(Customer c) {
        JsonArray cardList = new JsonArray();
        for (Card card : cards.values()) {
            if (card.customerId == c.id) {
                cardList.add(Wire.paymentCard(card));
            }
        }
        return Wire.customer(c, cardList);
    }

    // =========================================================================================
    // Venues and menus
    // =========================================================================================

    synchronized JsonArray venues(Integer ownerId, Map<String, String> query) {
        boolean demo = "true".equals(query.get("demo"));
        boolean inactive = "true".equals(query.get("inactive"));
        String name = query.get("venue_name");
        Double neLat = doubleParam(query, "map-right-lat");
        Double neLon = doubleParam(query, "map-right-lon");
        Double swLat = doubleParam(query, "map-left-lat");
        Double swLon = doubleParam(query, "map-left-lon");
        Double userLat = doubleParam(query, "user-lat");
        Double userLon = doubleParam(query, "user-lon");
        String orderType = query.get("order_type");

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject venue : venues.values()) {
            if (ownerId != null && venue.get("owner_id").getAsInt() != ownerId) continue;
            if (bool(venue, "demo", false) && !demo) continue;
            boolean live = bool(venue, "active", true) && !"COMING_SOON".equals(string(venue, "status"));
            if (!live && !inactive) continue;
            double lat = venue.get("latitude").getAsDouble();
            double lon = venue.get("longitude").getAsDouble();
            if (name != null && !name.isEmpty()) {
                if (!string(venue, "name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            } else if (neLat != null && neLon != null && swLat != null && swLon != null) {
                if (lat < swLat || lat > neLat) continue;
                boolean inLon = swLon <= neLon ? (lon >= swLon && lon <= neLon) : (lon >= swLon || lon <= neLon);
                if (!inLon) continue;
            }
            if (orderType != null && !orderType.isEmpty()) {
                String wanted = orderType.toUpperCase(Locale.ROOT);
                if (!strings(venue, "order_types").contains(wanted)) continue;
                if ("DELIVER_ADDRESS".equals(wanted) && userLat != null && userLon != null
                        && distanceKm(lat, lon, userLat, userLon) > dec(venue, "delivery_radius_km", BigDecimal.ZERO).doubleValue()) {
                    continue;
                }
            }
            found.add(venue);
        }
        if (userLat != null && userLon != null) {
            found.sort((a, b) -> Double.compare(
                    distanceKm(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(), userLat, userLon),
                    distanceKm(b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble(), userLat, userLon)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject venue : found) {
            out.add(venueJson(venue));
        }
        return out;
    }

    synchronized JsonObject venue(int venueId) {
        return venueJson(requireVenue(venueId));
    }

    synchronized JsonObject recommend(int venueId) {
        requireVenue(venueId);
        recommendations.merge(venueId, 1, Integer::sum);
        return new JsonObject();
    }

    private JsonObject requireVenue(int venueId) {
        JsonObject venue = venues.get(venueId);
        if (venue == null) {
            throw notFound("Venue " + venueId + " was not found");
        }
        return venue;
    }

    private JsonObject venueJson(JsonObject venue) {
        ZoneId zone = ZoneId.of(string(venue, "time_zone"));
        JsonObject hours = object(venue, "hours");
        String open = null;
        String close = null;
        if (hours != null) {
            ZonedDateTime[] today = todaysHours(hours, zone);
            open = Wire.utcTime(today[0].toInstant());
            close = Wire.utcTime(today[1].toInstant());
        }
        JsonArray availability = new JsonArray();
        for (JsonElement e : array(venue, "availability")) {
            JsonObject a = e.getAsJsonObject();
            ZonedDateTime[] today = todaysHours(a, zone);
            availability.add(Wire.availabilityTime(string(a, "order_types"), Wire.utcTime(today[0].toInstant()),
                    Wire.utcTime(today[1].toInstant()), bool(a, "available", true)));
        }
        return Wire.venue(venue, open, close, availability);
    }

    /** Opening and closing of the current day in the zone ("24:00" = midnight; a close before the open runs past midnight). */
    private static ZonedDateTime[] todaysHours(JsonObject hours, ZoneId zone) {
        LocalDate today = LocalDate.now(zone);
        ZonedDateTime open = ZonedDateTime.of(today, LocalTime.parse(string(hours, "open")), zone);
        String closeText = string(hours, "close");
        ZonedDateTime close = "24:00".equals(closeText)
                ? ZonedDateTime.of(today.plusDays(1), LocalTime.MIDNIGHT, zone)
                : ZonedDateTime.of(today, LocalTime.parse(closeText), zone);
        if (!close.isAfter(open)) {
            close = close.plusDays(1);
        }
        return new ZonedDateTime[]{open, close};
    }

    synchronized JsonArray productGroups(int venueId, String publicKey) {
        JsonObject venue = requireVenue(venueId);
        Set<Integer> groups = new TreeSet<>();
        for (JsonElement c : array(venue, "categories")) {
            groups.add(c.getAsJsonObject().get("group_id").getAsInt());
        }
        Customer c = customerByKey(publicKey);
        if (c != null && !recentProducts(c, venueId).isEmpty()) {
            groups.add(4);
        }
        JsonArray out = new JsonArray();
        for (int g : groups) {
            out.add(Wire.productGroup(g));
        }
        return out;
    }

    synchronized JsonArray productCategories(int venueId) {
        JsonObject venue = requireVenue(venueId);
        JsonArray out = new JsonArray();
        for (JsonElement c : array(venue, "categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement s : array(category, "sub_categories")) {
                subs.add(Wire.productCategory(s.getAsJsonObject(), venueId, new JsonArray()));
            }
            out.add(Wire.productCategory(category, venueId, subs));
        }
        return out;
    }

    synchronized JsonArray modifierCategories(int venueId) {
        JsonObject venue = requireVenue(venueId);
        JsonArray out = new JsonArray();
        for (JsonElement m : array(venue, "modifier_categories")) {
            out.add(Wire.modifierCategory(m.getAsJsonObject()));
        }
        return out;
    }

    synchronized JsonArray productModifiers(int venueId) {
        JsonObject venue = requireVenue(venueId);
        JsonArray out = new JsonArray();
        for (JsonElement p : array(venue, "products")) {
            JsonObject product = p.getAsJsonObject();
            for (JsonElement m : array(product, "modifiers")) {
                out.add(Wire.productModifier(m.getAsJsonObject(), product.get("id").getAsInt()));
            }
        }
        return out;
    }

    synchronized JsonArray products(int venueId) {
        JsonObject venue = requireVenue(venueId);
        JsonArray out = new JsonArray();
        for (JsonElement p : array(venue, "products")) {
            out.add(productJson(p.getAsJsonObject()));
        }
        return out;
    }

    /** Products of the category and of its direct sub-categories. */
    synchronized JsonArray categoryProducts(int venueId, int categoryId) {
        JsonObject venue = requireVenue(venueId);
        Integer owner = categoryVenue.get(categoryId);
        if (owner == null || owner != venueId) {
            throw notFound("Category " + categoryId + " was not found at this venue");
        }
        JsonArray out = new JsonArray();
        for (JsonElement p : array(venue, "products")) {
            int productCategory = p.getAsJsonObject().get("product_category_id").getAsInt();
            if (productCategory == categoryId || Integer.valueOf(categoryId).equals(categoryParent.get(productCategory))) {
                out.add(productJson(p.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Group 1-3: the products of that tab; group 4: the caller's recent products here ([] when anonymous). */
    synchronized JsonArray groupProducts(int venueId, int groupId, String publicKey) {
        JsonObject venue = requireVenue(venueId);
        JsonArray out = new JsonArray();
        if (groupId == 4) {
            Customer c = customerByKey(publicKey);
            if (c != null) {
                for (Map.Entry<Integer, Integer> recent : recentProducts(c, venueId).entrySet()) {
                    out.add(productJson(products.get(recent.getKey()), recent.getValue()));
                }
            }
            return out;
        }
        for (JsonElement p : array(venue, "products")) {
            if (groupOfProduct(p.getAsJsonObject()) == groupId) {
                out.add(productJson(p.getAsJsonObject()));
            }
        }
        return out;
    }

    /**
     * The caller's products ordered at this venue, most ordered first (then most recent), with
     * the units ordered; sent as their popularity, which the app sorts the Recent tab by.
     */
    private Map<Integer, Integer> recentProducts(Customer c, int venueId) {
        Map<Integer, Integer> units = new LinkedHashMap<>();
        for (Order o : newestFirst(c)) {
            if (o.venueId == venueId) {
                for (Map.Entry<Integer, Integer> e : o.productUnits.entrySet()) {
                    units.merge(e.getKey(), e.getValue(), Integer::sum);
                }
            }
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(units.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        Map<Integer, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : sorted) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private JsonObject productJson(JsonObject product) {
        return productJson(product, null);
    }

    private JsonObject productJson(JsonObject product, Integer popularity) {
        JsonArray mods = new JsonArray();
        for (JsonElement m : array(product, "modifiers")) {
            mods.add(Wire.productModifier(m.getAsJsonObject(), product.get("id").getAsInt()));
        }
        return Wire.product(product, mods, popularity);
    }

    private int groupOfProduct(JsonObject product) {
        int categoryId = product.get("product_category_id").getAsInt();
        return categories.get(categoryId).get("group_id").getAsInt();
    }

    // =========================================================================================
    // Schedule
    // =========================================================================================

    synchronized JsonObject schedule(int venueId, String productIdsParam) {
        JsonObject venue = requireVenue(venueId);
        if (!strings(venue, "order_types").contains("COLLECT_SCHEDULE")) {
            throw invalid(string(venue, "name") + " does not take orders for later");
        }
        List<Integer> ids = new ArrayList<>();
        String list = productIdsParam == null ? "" : productIdsParam.replace("[", "").replace("]", "").trim();
        for (String part : list.split(",")) {
            if (part.trim().isEmpty()) continue;
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                throw badRequest("venue_product_ids must be a list of ids");
            }
        }
        if (ids.isEmpty()) {
            throw badRequest("venue_product_ids is empty");
        }
        int prep = intOf(object(venue, "settings"), "default_wait_time", 0);
        for (int id : ids) {
            JsonObject product = products.get(id);
            if (product == null || product.get("venue_id").getAsInt() != venueId) {
                throw invalid("A product in your basket is no longer on the menu");
            }
            prep = Math.max(prep, intOf(product, "preparation_time", 0));
        }
        long now = System.currentTimeMillis();
        long[] window = scheduleWindow(venue, now, prep);
        ZoneId zone = ZoneId.of(string(venue, "time_zone"));
        JsonArray selections = new JsonArray();
        for (int i = 0; i < 4; i++) {
            long t = window[0] + i * SCHEDULE_INTERVAL * MINUTE;
            if (i > 0 && t >= window[1]) break;
            selections.add(Wire.timeSelection(t, Wire.clockTime(t, zone), i * SCHEDULE_INTERVAL));
        }
        return Wire.orderSchedule(window[0], window[1], SCHEDULE_INTERVAL, selections);
    }

    /**
     * [min, max]: now plus preparation rounded up to the interval, up to the venue's next closing that is over
     * two hours away (late in the day, orders for later run into the next day).
     */
    private long[] scheduleWindow(JsonObject venue, long now, int prepMinutes) {
        long step = SCHEDULE_INTERVAL * MINUTE;
        long earliest = now + prepMinutes * MINUTE;
        long min = ((earliest + step - 1) / step) * step;
        ZoneId zone = ZoneId.of(string(venue, "time_zone"));
        long max = min + 4 * 60 * MINUTE;
        JsonObject hours = object(venue, "hours");
        if (hours != null) {
            ZonedDateTime close = todaysHours(hours, zone)[1];
            while (close.toInstant().toEpochMilli() <= now + 120 * MINUTE) {
                close = close.plusDays(1);
            }
            max = close.toInstant().toEpochMilli();
        }
        return new long[]{min, max};
    }

    // =========================================================================================
    // Orders
    // =========================================================================================

    private static final class Priced {
        final JsonObject wire = new JsonObject();
        final Set<Integer> groups = new TreeSet<>();
        final Map<Integer, Integer> productUnits = new LinkedHashMap<>();
    }

    synchronized JsonObject validateOrder(String publicKey, JsonObject body) {
        return price(body, customerByKey(publicKey), false).wire;
    }

    synchronized JsonObject placeOrder(String publicKey, JsonObject body) {
        Customer c = requireCustomer(publicKey);
        String uuid = string(body, "uuid");
        if (uuid != null) {
            for (Order o : orders.values()) {
                if (o.customerId == c.id && uuid.equals(o.uuid)) {
                    return orderJson(o);
                }
            }
        }
        Priced priced = price(body, c, true);
        Order o = new Order();
        o.orderid = nextOrderId++;
        o.customerId = c.id;
        o.venueId = priced.wire.get("venueid").getAsInt();
        o.uuid = uuid;
        o.statusId = longOf(body, "scheduled_collection_time", 0) > 0 ? SCHEDULED : NEW;
        o.groups = priced.groups;
        o.productUnits = priced.productUnits;
        o.wire = priced.wire;
        o.wire.addProperty("orderid", o.orderid);
        o.wire.addProperty("collection_code", collectionCode());
        o.wire.addProperty("ordered_time", System.currentTimeMillis());
        orders.put(o.orderid, o);
        return orderJson(o);
    }

    synchronized JsonArray openOrders(String publicKey) {
        Customer c = requireCustomer(publicKey);
        JsonArray out = new JsonArray();
        for (Order o : newestFirst(c)) {
            if (!isFinished(o.statusId)) {
                out.add(orderJson(o));
            }
        }
        return out;
    }

    synchronized JsonArray history(String publicKey) {
        Customer c = requireCustomer(publicKey);
        JsonArray out = new JsonArray();
        for (Order o : newestFirst(c)) {
            out.add(Wire.orderHistory(o, string(venues.get(o.venueId), "name")));
        }
        return out;
    }

    synchronized JsonObject order(String publicKey, int orderId) {
        return orderJson(ownOrder(requireCustomer(publicKey), orderId));
    }

    synchronized JsonObject changeStatus(String publicKey, int orderId, int target) {
        Order o = ownOrder(requireCustomer(publicKey), orderId);
        if (target != CLOSED) {
            throw invalid("An order can only be marked as collected");
        }
        if (o.statusId != STARTED && o.statusId != READY) {
            throw conflict("This order can't be marked as collected yet");
        }
        o.statusId = CLOSED;
        return orderJson(o);
    }

    synchronized JsonObject rate(String publicKey, int orderId, JsonObject body) {
        Order o = ownOrder(requireCustomer(publicKey), orderId);
        int score = intOf(body, "score", 0);
        if (score < 1 || score > 5) {
            throw invalid("A rating is from 1 to 5");
        }
        o.ratingScore = score;
        o.ratingComment = string(body, "comment");
        return orderJson(o);
    }

    synchronized JsonObject tip(String publicKey, int orderId, JsonObject body) {
        Order o = ownOrder(requireCustomer(publicKey), orderId);
        BigDecimal tip = money(dec(body, "tip_amount", BigDecimal.ZERO));
        if (tip.signum() < 0) {
            throw invalid("A tip can't be negative");
        }
        BigDecimal old = dec(o.wire, "tip_amount", BigDecimal.ZERO);
        BigDecimal payment = dec(o.wire, "payment_amount", BigDecimal.ZERO);
        o.wire.add("tip_amount", Wire.num(tip));
        o.wire.add("payment_amount", Wire.num(money(payment.subtract(old).add(tip))));
        return orderJson(o);
    }

    synchronized JsonObject checkVoucher(String publicKey, JsonObject body) {
        String code = string(body, "voucher_code");
        if (code == null || code.trim().isEmpty()) {
            throw invalid("Please enter a code");
        }
        Customer caller = customerByKey(publicKey);
        int venueId = intOf(body, "venueid", 0);
        JsonObject venue = venues.get(venueId);
        if (venueId != 0 && venue == null) {
            throw notFound("Venue " + venueId + " was not found");
        }
        Voucher v = voucher(code, caller, venue);
        return Wire.discountCode(v.code, venueId);
    }

    private List<Order> newestFirst(Customer c) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.customerId == c.id) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        return mine;
    }

    private Order ownOrder(Customer c, int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.customerId != c.id) {
            throw notFound("Order " + orderId + " was not found");
        }
        return o;
    }

    static boolean isFinished(int statusId) {
        return statusId == CLOSED || statusId == PAYMENT_DECLINED || statusId == REFUNDED || statusId == REJECTED;
    }

    private JsonObject orderJson(Order o) {
        return Wire.order(o);
    }

    private String collectionCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS[random.nextInt(CODE_CHARS.length)]);
        }
        return code.toString();
    }

    /**
     * Prices the order from the seed, as the basket does: product price plus modifiers (a modifier
     * of an override-price category replaces the product price), times quantity; then fees of the
     * order type, the voucher discount and the tip. Client prices and totals are ignored.
     */
    private Priced price(JsonObject body, Customer caller, boolean placing) {
        int venueId = intOf(body, "venueid", 0);
        JsonObject venue = venues.get(venueId);
        if (venue == null) {
            throw invalid("This venue was not found");
        }
        String venueName = string(venue, "name");
        String status = string(venue, "status");
        if (!("OPEN".equals(status) || "LAST_CALL".equals(status) || "ONLINE".equals(status))
                || strings(venue, "order_types").isEmpty()) {
            throw invalid(venueName + " is not taking orders right now");
        }

        JsonObject address = object(body, "delivery_address");
        int table = intOf(body, "table_number", 0);
        long scheduled = longOf(body, "scheduled_collection_time", 0);
        String orderType = address != null ? "DELIVER_ADDRESS"
                : table > 0 ? "DELIVER_TABLE"
                : scheduled > 0 ? "COLLECT_SCHEDULE" : "COLLECT";
        if (!strings(venue, "order_types").contains(orderType)) {
            throw invalid(venueName + " does not offer " + describe(orderType));
        }
        for (JsonElement e : array(venue, "availability")) {
            JsonObject a = e.getAsJsonObject();
            if (string(a, "order_types").contains(orderType) && !bool(a, "available", true)) {
                throw invalid(describe(orderType) + " is not available right now");
            }
        }

        Priced priced = new Priced();
        JsonArray items = array(body, "order_items");
        if (items.size() == 0) {
            throw invalid("Your basket is empty");
        }
        BigDecimal orderTotal = BigDecimal.ZERO;
        BigDecimal taxTotal = BigDecimal.ZERO;
        int prep = intOf(object(venue, "settings"), "default_wait_time", 0);
        JsonArray outItems = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int productId = intOf(item, "venueproductid", 0);
            JsonObject product = products.get(productId);
            if (product == null || product.get("venue_id").getAsInt() != venueId) {
                throw invalid("A product in your basket is no longer on the menu");
            }
            String productName = string(product, "product_name");
            if (!bool(product, "in_stock", true) || !bool(product, "orders_accepted", true) || !bool(product, "active", true)) {
                throw invalid(productName + " is not available right now");
            }
            int quantity = intOf(item, "quantity", 0);
            if (quantity < 1) {
                throw invalid("Please choose how many " + productName + " you want");
            }
            BigDecimal unit = dec(product, "price", BigDecimal.ZERO);
            BigDecimal extras = BigDecimal.ZERO;
            Map<Long, Integer> chosen = new HashMap<>();
            JsonArray outModifiers = new JsonArray();
            for (JsonElement me : array(item, "item_modifiers")) {
                JsonObject m = me.getAsJsonObject();
                JsonObject modifier = productModifier(product, intOf(m, "modifierid", 0));
                if (modifier == null
                        || (has(m, "categoryid") && m.get("categoryid").getAsLong() != modifier.get("categoryid").getAsLong())) {
                    throw invalid("A choice for " + productName + " is no longer available");
                }
                long categoryId = modifier.get("categoryid").getAsLong();
                chosen.merge(categoryId, 1, Integer::sum);
                BigDecimal modifierPrice = dec(modifier, "price", BigDecimal.ZERO);
                if (bool(modifierCategories.get(categoryId), "override_price", false)) {
                    unit = modifierPrice;
                } else {
                    extras = extras.add(modifierPrice);
                }
                outModifiers.add(Wire.itemModifier(string(modifier, "modifier_desc"), money(modifierPrice)));
            }
            checkModifierRules(product, chosen);
            BigDecimal itemPrice = money(unit.add(extras));
            BigDecimal itemTax = money(dec(product, "tax_amount", BigDecimal.ZERO).multiply(BigDecimal.valueOf(quantity)));
            BigDecimal itemTotal = money(itemPrice.multiply(BigDecimal.valueOf(quantity)));
            if (!bool(product, "tax_included", true)) {
                itemTotal = itemTotal.add(itemTax);
            }
            orderTotal = orderTotal.add(itemTotal);
            taxTotal = taxTotal.add(itemTax);
            prep = Math.max(prep, intOf(product, "preparation_time", 0));
            priced.groups.add(groupOfProduct(product));
            priced.productUnits.merge(productId, quantity, Integer::sum);
            outItems.add(Wire.orderItem(productId, productName, quantity, itemPrice, itemTotal, itemTax, outModifiers));
        }
        orderTotal = money(orderTotal);

        JsonObject settings = object(venue, "settings");
        String currency = string(venue, "currency_code");
        BigDecimal minimum = "DELIVER_ADDRESS".equals(orderType)
                ? dec(settings, "delivery_min_order_total", BigDecimal.ZERO)
                : dec(settings, "collect_min_order_total", BigDecimal.ZERO);
        if (orderTotal.compareTo(minimum) < 0) {
            throw invalid("The minimum order for " + describe(orderType) + " at " + venueName + " is "
                    + money(minimum).toPlainString() + " " + currency);
        }

        if ("DELIVER_ADDRESS".equals(orderType)) {
            Double lat = address.has("latitude") && !address.get("latitude").isJsonNull() ? address.get("latitude").getAsDouble() : null;
            Double lon = address.has("longitude") && !address.get("longitude").isJsonNull() ? address.get("longitude").getAsDouble() : null;
            if (lat == null || lon == null || string(address, "street1") == null) {
                throw invalid("Please choose a delivery address");
            }
            double radius = dec(venue, "delivery_radius_km", BigDecimal.ZERO).doubleValue();
            if (distanceKm(venue.get("latitude").getAsDouble(), venue.get("longitude").getAsDouble(), lat, lon) > radius) {
                throw invalid(venueName + " does not deliver to this address");
            }
        }
        if ("DELIVER_TABLE".equals(orderType) && has(venue, "tables") && table > venue.get("tables").getAsInt()) {
            throw invalid("Table " + table + " was not found at " + venueName);
        }
        if ("COLLECT_SCHEDULE".equals(orderType)) {
            long now = System.currentTimeMillis();
            long[] window = scheduleWindow(venue, now, 0);
            if (scheduled < now - MINUTE || scheduled > window[1]) {
                throw invalid("Please choose another collection time");
            }
        }

        BigDecimal feeTotal = BigDecimal.ZERO;
        JsonArray fees = new JsonArray();
        for (JsonElement e : array(venue, "fees")) {
            JsonObject fee = e.getAsJsonObject();
            if (strings(fee, "order_types").contains(orderType)) {
                BigDecimal amount = money(dec(fee, "amount", BigDecimal.ZERO));
                feeTotal = feeTotal.add(amount);
                fees.add(Wire.fee(string(fee, "description"), amount));
            }
        }

        String voucherCode = string(body, "voucher_code");
        BigDecimal discount = money(BigDecimal.ZERO);
        if (voucherCode != null && !voucherCode.trim().isEmpty()) {
            Voucher v = voucher(voucherCode, caller, venue);
            if (orderTotal.compareTo(v.minOrderTotal) < 0) {
                throw invalid("Code " + v.code + " needs an order of at least " + v.minOrderTotal.toPlainString() + " " + currency);
            }
            discount = v.percentOff != null
                    ? money(orderTotal.multiply(v.percentOff).divide(BigDecimal.valueOf(100)))
                    : money(v.amountOff.min(orderTotal));
            voucherCode = v.code;
        }

        BigDecimal tip = money(dec(body, "tip_amount", BigDecimal.ZERO));
        if (tip.signum() < 0) {
            throw invalid("A tip can't be negative");
        }
        BigDecimal payment = money(orderTotal.subtract(discount).add(feeTotal).add(tip).max(BigDecimal.ZERO));

        List<String> paymentTypes = strings(venue, "payment_types");
        Integer cardId = null;
        JsonObject customerPart = object(body, "customer");
        JsonObject method = customerPart == null ? null : object(customerPart, "payment_method");
        if (method != null && intOf(method, "id", 0) > 0) {
            cardId = intOf(method, "id", 0);
        }
        String paymentType;
        if (cardId != null && paymentTypes.contains("NORTATO")) {
            Card card = cards.get(cardId);
            if (card == null || caller == null || card.customerId != caller.id) {
                throw invalid("This card was not found; please choose another card");
            }
            paymentType = "NORTATO";
        } else if (paymentTypes.contains("CASH")) {
            paymentType = "CASH";
        } else if (paymentTypes.contains("CARD")) {
            paymentType = "CARD";
        } else if (paymentTypes.contains("NORTATO")) {
            if (placing) {
                throw invalid("Please add a card to pay for this order");
            }
            paymentType = "NORTATO";
        } else {
            throw invalid(venueName + " can't take payment in the app");
        }

        JsonObject w = priced.wire;
        w.addProperty("venueid", venueId);
        if (string(body, "uuid") != null) w.addProperty("uuid", string(body, "uuid"));
        w.addProperty("currency_code", currency);
        w.addProperty("order_type", orderType);
        w.addProperty("payment_type", paymentType);
        w.addProperty("scheduled_collection_time", scheduled);
        w.addProperty("table_number", Math.max(table, 0));
        if (string(body, "notes") != null) w.addProperty("notes", string(body, "notes"));
        if (address != null) w.add("delivery_address", address.deepCopy());
        if (voucherCode != null && !voucherCode.trim().isEmpty()) w.addProperty("voucher_code", voucherCode);
        w.add("order_items", outItems);
        w.add("order_total", Wire.num(orderTotal));
        w.add("discount_amount", Wire.num(discount));
        w.add("tax_total", Wire.num(money(taxTotal)));
        w.add("fees", fees);
        w.add("fee_total", Wire.num(money(feeTotal)));
        w.add("tip_amount", Wire.num(tip));
        w.add("payment_amount", Wire.num(payment));
        return priced;
    }

    /** The product's modifier offered under this modifier id (a modifier's modifierid defaults to its id). */
    private static JsonObject productModifier(JsonObject product, int modifierId) {
        for (JsonElement m : array(product, "modifiers")) {
            JsonObject modifier = m.getAsJsonObject();
            if (intOf(modifier, "modifierid", modifier.get("id").getAsInt()) == modifierId) {
                return modifier;
            }
        }
        return null;
    }

    private void checkModifierRules(JsonObject product, Map<Long, Integer> chosen) {
        Set<Long> used = new LinkedHashSet<>();
        for (JsonElement m : array(product, "modifiers")) {
            used.add(m.getAsJsonObject().get("categoryid").getAsLong());
        }
        for (long categoryId : used) {
            JsonObject category = modifierCategories.get(categoryId);
            int count = chosen.getOrDefault(categoryId, 0);
            int min = intOf(category, "min_selection", 0);
            int max = intOf(category, "max_selection", 0);
            String what = string(category, "category_desc") + " for " + string(product, "product_name");
            if (count < min || (bool(category, "mandatory_select", false) && count == 0)) {
                throw invalid("Please choose " + what);
            }
            if ((max > 0 && count > max) || (!bool(category, "multi_select", true) && count > 1)) {
                throw invalid("Too many choices of " + what);
            }
        }
    }

    private static final class Voucher {
        String code;
        BigDecimal percentOff;
        BigDecimal amountOff;
        BigDecimal minOrderTotal = BigDecimal.ZERO;
    }

    /** A seed voucher, or another customer's share code; refuses unknown, expired or out-of-venue codes. */
    private Voucher voucher(String code, Customer caller, JsonObject venue) {
        String wanted = code.trim().toUpperCase(Locale.ROOT);
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject s = e.getAsJsonObject();
            if (!string(s, "code").equalsIgnoreCase(wanted)) continue;
            if (bool(s, "expired", false)) {
                throw invalid("Code " + string(s, "code") + " has expired");
            }
            if (venue != null && has(s, "venue_ids")) {
                boolean here = false;
                for (JsonElement id : s.getAsJsonArray("venue_ids")) {
                    here |= id.getAsInt() == venue.get("id").getAsInt();
                }
                if (!here) {
                    throw invalid("Code " + string(s, "code") + " can't be used at " + string(venue, "name"));
                }
            }
            Voucher v = new Voucher();
            v.code = string(s, "code");
            v.percentOff = has(s, "percent_off") ? s.get("percent_off").getAsBigDecimal() : null;
            v.amountOff = has(s, "amount_off") ? s.get("amount_off").getAsBigDecimal() : BigDecimal.ZERO;
            v.minOrderTotal = money(dec(s, "min_order_total", BigDecimal.ZERO));
            return v;
        }
        for (Customer owner : customers.values()) {
            if (shareCodeOf(owner).equals(wanted)) {
                if (caller != null && caller.id == owner.id) {
                    throw invalid("You can't use your own share code");
                }
                Voucher v = new Voucher();
                v.code = wanted;
                v.percentOff = seed.get("referral_percent_off").getAsBigDecimal();
                return v;
            }
        }
        throw invalid("Code " + code.trim() + " is not valid");
    }

    private static String describe(String orderType) {
        switch (orderType) {
            case "DELIVER_ADDRESS": return "delivery";
            case "DELIVER_TABLE": return "table service";
            case "COLLECT_SCHEDULE": return "ordering for later";
            default: return "collection";
        }
    }

    // =========================================================================================
    // Payment methods and the encryption key
    // =========================================================================================

    synchronized JsonObject encryptionKey() {
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(keyPair.getPublic().getEncoded());
        String pem = "-----BEGIN PUBLIC KEY-----\n" + base64 + "\n-----END PUBLIC KEY-----";
        return Wire.encryptionKey(encryptionKeyId, pem, string(seed, "encryption_client_key"));
    }

    synchronized JsonObject checkEncryptionKey(int id) {
        if (id != encryptionKeyId) {
            throw notFound("Encryption key " + id + " is no longer valid");
        }
        return new JsonObject();
    }

    /** Card data the app encrypted with our public key (RSA PKCS#1, base64 with line breaks). */
    private String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw invalid("The card details could not be read");
        }
    }

    synchronized JsonObject addCard(String publicKey, JsonObject body) {
        Customer c = requireCustomer(publicKey);
        JsonObject method = object(body, "payment_method");
        if (method == null) {
            throw badRequest("payment_method is missing");
        }
        Card card = new Card();
        String number = null;
        String cvv = null;
        if (has(method, "card_number") || has(method, "cvv")) {
            if (intOf(method, "forward_encryption_key_id", 0) != encryptionKeyId) {
                throw invalid("The card details were sealed with an old key; please try again");
            }
            number = decrypt(string(method, "card_number"));
            cvv = decrypt(string(method, "cvv"));
        }
        if (number != null) {
            number = number.replaceAll("[\\s-]", "");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                throw invalid("The card number is not valid");
            }
            card.masked = "**** **** **** " + number.substring(number.length() - 4);
        } else {
            card.masked = string(method, "masked_card_number");
        }
        if (card.masked == null) {
            throw invalid("The card number is missing");
        }
        if (cvv != null && !cvv.trim().matches("\\d{3,4}")) {
            throw invalid("The card's security code is not valid");
        }
        card.brand = has(method, "brand") ? string(method, "brand") : number != null ? brandOf(number) : "Card";
        card.firstName = string(method, "first_name");
        card.lastName = string(method, "last_name");
        card.month = string(method, "expiry_month");
        card.year = string(method, "expiry_year");
        card.token = string(method, "token");
        JsonObject billing = object(method, "billing_address_attributes");
        card.street1 = string(billing, "street1");
        card.city = string(billing, "city");
        card.state = string(billing, "state");
        card.postCode = string(billing, "post_code");
        card.countryCode = string(billing, "country_code");
        checkExpiry(card);
        card.id = nextCardId++;
        card.customerId = c.id;
        cards.put(card.id, card);
        return Wire.paymentCard(card);
    }

    synchronized JsonObject getCard(String publicKey, int cardId) {
        return Wire.paymentMethod(ownCard(requireCustomer(publicKey), cardId));
    }

    synchronized JsonObject editCard(String publicKey, int cardId, JsonObject body) {
        Card card = ownCard(requireCustomer(publicKey), cardId);
        JsonObject method = object(body, "payment_method");
        if (method == null) {
            throw badRequest("payment_method is missing");
        }
        Card edited = copy(card);
        if (has(method, "first_name")) edited.firstName = string(method, "first_name");
        if (has(method, "last_name")) edited.lastName = string(method, "last_name");
        if (has(method, "expiry_month")) edited.month = string(method, "expiry_month");
        if (has(method, "expiry_year")) edited.year = string(method, "expiry_year");
        JsonObject billing = object(method, "billing_address_attributes");
        if (billing != null) {
            if (has(billing, "street1")) edited.street1 = string(billing, "street1");
            if (has(billing, "city")) edited.city = string(billing, "city");
            if (has(billing, "state")) edited.state = string(billing, "state");
            if (has(billing, "post_code")) edited.postCode = string(billing, "post_code");
            if (has(billing, "country_code")) edited.countryCode = string(billing, "country_code");
        }
        checkExpiry(edited);
        cards.put(cardId, edited);
        return Wire.paymentCard(edited);
    }

    synchronized JsonObject deleteCard(String publicKey, int cardId) {
        Card card = ownCard(requireCustomer(publicKey), cardId);
        cards.remove(cardId);
        return Wire.paymentCard(card);
    }

    private Card ownCard(Customer c, int cardId) {
        Card card = cards.get(cardId);
        if (card == null || card.customerId != c.id) {
            throw notFound("Card " + cardId + " was not found");
        }
        return card;
    }

    private static Card copy(Card card) {
        Card c = new Card();
        c.id = card.id;
        c.customerId = card.customerId;
        c.brand = card.brand;
        c.masked = card.masked;
        c.firstName = card.firstName;
        c.lastName = card.lastName;
        c.month = card.month;
        c.year = card.year;
        c.street1 = card.street1;
        c.city = card.city;
        c.state = card.state;
        c.postCode = card.postCode;
        c.countryCode = card.countryCode;
        c.token = card.token;
        return c;
    }

    private static void checkExpiry(Card card) {
        int month;
        int year;
        try {
            month = Integer.parseInt(card.month.trim());
            year = Integer.parseInt(card.year.trim());
        } catch (RuntimeException e) {
            throw invalid("The card's expiry date is missing");
        }
        if (year < 100) {
            year += 2000;
        }
        LocalDate today = LocalDate.now(ZoneId.of("UTC"));
        if (month < 1 || month > 12 || year < today.getYear()
                || (year == today.getYear() && month < today.getMonthValue())) {
            throw invalid("The card's expiry date is not valid");
        }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** "Visa", "MasterCard", "American Express" or "Card" from the card number's first digits. */
    static String brandOf(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.startsWith("34") || number.startsWith("37")) return "American Express";
        if (number.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        return "Card";
    }

    // =========================================================================================
    // Inspection for tests
    // =========================================================================================

    synchronized JsonObject inspectCustomer(String email) {
        Customer c = customerByEmail(email);
        if (c == null) {
            return null;
        }
        JsonObject json = customerJson(c);
        json.addProperty("password", c.password);
        return json;
    }

    synchronized JsonArray inspectOrders(String email) {
        JsonArray out = new JsonArray();
        Customer c = customerByEmail(email);
        if (c != null) {
            for (Order o : newestFirst(c)) {
                out.add(inspectOrder(o.orderid));
            }
        }
        return out;
    }

    synchronized JsonArray inspectCards(String email) {
        JsonArray out = new JsonArray();
        Customer c = customerByEmail(email);
        if (c != null) {
            for (Card card : cards.values()) {
                if (card.customerId == c.id) {
                    out.add(Wire.paymentCard(card));
                }
            }
        }
        return out;
    }

    synchronized JsonObject inspectOrder(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return null;
        }
        JsonObject json = orderJson(o);
        if (o.ratingScore != null) {
            JsonObject rating = new JsonObject();
            rating.addProperty("score", o.ratingScore);
            rating.addProperty("comment", o.ratingComment);
            json.add("rating", rating);
        }
        return json;
    }

    synchronized void setOrderStatus(int orderId, int statusId, String reason) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("No order " + orderId);
        }
        o.statusId = statusId;
        o.updateReason = reason;
    }

    // =========================================================================================
    // Small JSON helpers
    // =========================================================================================

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String string(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static int intOf(JsonObject o, String key, int fallback) {
        return has(o, key) ? o.get(key).getAsInt() : fallback;
    }

    static long longOf(JsonObject o, String key, long fallback) {
        return has(o, key) ? o.get(key).getAsLong() : fallback;
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        return has(o, key) ? o.get(key).getAsBoolean() : fallback;
    }

    static BigDecimal dec(JsonObject o, String key, BigDecimal fallback) {
        return has(o, key) ? o.get(key).getAsBigDecimal() : fallback;
    }

    static JsonObject object(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray array(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array(o, key)) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static Double doubleParam(Map<String, String> query, String key) {
        String value = query.get(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw badRequest(key + " is not a number");
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
