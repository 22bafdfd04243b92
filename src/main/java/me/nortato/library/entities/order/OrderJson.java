/*
 * Builds the request body for submitting an order: the constructor copies identifiers, money
 * totals and basket items out of an Order into Gson-annotated fields, and toJSON serializes the
 * whole object graph. Nested private classes hold the customer block (device and app identity plus
 * an optional payment method), each order line and each line's modifiers. Fields are filled in the
 * constructor or through the public setters and addOrderItem, so toJSON reflects whatever was set
 * before it is called. Gson writes each field under its SerializedName key, or under the field
 * name where none is given, as with customer.
 */
package me.nortato.library.entities.order;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.SecureUtils;

@SuppressWarnings("InnerClassMayBeStatic")
public class OrderJson {

    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("tab_account_id")
    private Integer tabAccountId;

    @SerializedName("discount_amount")
    private BigDecimal discountAmount = BigDecimal.ZERO;

    @SerializedName("order_items")
    private ArrayList<OrderItemJSON> orderItems = new ArrayList<>();

    @SerializedName("venueid")
    private int venueId;

    /**
     * Always created by the constructor, so the customer block appears in every serialized order
     * even when the Order has no customer; setPaymentMethod relies on it being non-null.
     */
    private Customer customer;

    /**
     * Boxed so it can stay null; Gson's default instance omits null fields, so table_number is
     * left out unless the constructor finds a positive table number.
     */
    @SerializedName("table_number")
    private Integer tableNumber;

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("scheduled_collection_time")
    private long scheduledCollectionTime;
    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("voucher_code")
    private String voucherCode;
    @SerializedName("order_total")
    private BigDecimal orderTotal;
    @SerializedName("tax_total")
    private BigDecimal taxTotal;
    @SerializedName("tip_amount")
    private BigDecimal tipAmount;
    @SerializedName("payment_amount")
    private BigDecimal paymentAmount;
    @SerializedName("notes")
    private String notes;

    /**
     * Push token, app version and device id are read from app-wide helpers at construction time,
     * so the JSON carries the values current when this object was built, not when it is
     * serialized.
     */
    public OrderJson(Order order) {
        this.venueId = order.getVenueId();
        customer = new Customer();
        customer.setPushToken(MessageReceivingService.getToken());
        customer.setAppVersion(NortatoApplication.getAppVersion());
        customer.setDeviceId(SecureUtils.getUniqueDeviceId());

        // Only the public key comes from the order's customer; with no customer it stays null and
        // public_key is omitted.
        if (order.getCustomer() != null) {
            customer.setPublicKey(order.getCustomer().getPublicKey());
        }

        // The payment block is attached only when a card is chosen; otherwise payment_method is
        // absent from the customer object.
        if (order.getPaymentCard() != null) {
            setPaymentMethod(order.getPaymentCard().getId());
        }

        if (order.getTableNumber() > 0) {
            tableNumber = order.getTableNumber();
        }

        // The dispatch string is matched case-insensitively against the DispatchType wire values,
        // so only DELIVER_ADDRESS orders carry delivery_address, and it is taken from the current
        // saved address rather than from the order.
        if (OrderOptions.DispatchType.parse(order.getDispatchType()) == OrderOptions.DispatchType.DELIVER) {
            setDeliveryAddress(DeliveryAddress.getCurrentDeliveryAddress());
        }

        uuid = order.getUuid();
        scheduledCollectionTime = order.getScheduledCollectionTime();
        currencyCode = order.getCurrencyCode();
        voucherCode = order.getVoucherCode();
        orderTotal = order.getOrderTotal();
        taxTotal = order.getTaxTotal();
        tipAmount = order.getTipAmount();
        discountAmount = order.getDiscountAmount();
        paymentAmount = order.getPaymentAmount();
        notes = order.getNotes();

        // Items are converted in basket order, so order_items keeps that sequence; an empty basket
        // still yields an empty array because the list is initialised at declaration.
        for (OrderItem orderItem : order.getBasketItems()) {
            addOrderItem(orderItem);
        }
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Wraps the bare id in a new PaymentMethod and replaces any earlier one on the customer; only
     * the id is set here.
     */
    public void setPaymentMethod(int paymentMethodId) {
        PaymentMethod method = new PaymentMethod();
        method.setId(paymentMethodId);
        customer.setPaymentMethod(method);
    }

    /**
     * Copies the product id, quantity and per-item money fields, then adds one Modifier per item
     * modifier with its id, category id and price; the entry is appended, so calling this twice
     * for the same item produces two entries.
     */
    public void addOrderItem(OrderItem item) {
        OrderItemJSON orderItem = new OrderItemJSON();
        orderItem.setVenueProductId(item.getProduct().getId());
        orderItem.setQuantity(item.getQuantity());
        orderItem.setItemPrice(item.getItemPrice());
        orderItem.setItemTotal(item.getItemTotal());
        orderItem.setItemTax(item.getItemTax());

        for (ItemModifier modifier : item.getItemModifiers()) {
            Modifier m = new Modifier();
            m.setModifierId(modifier.getProductModifier().getModifierId());
            m.setCategoryId(modifier.getProductModifier().getModifierCategoryId());
            m.setModifierPrice(modifier.getProductModifier().getPrice());
            orderItem.addItemModifier(m);
        }

        orderItems.add(orderItem);
    }

    public String toJSON() {
        // A fresh default Gson instance is built on every call; with defaults, null fields are
        // skipped and BigDecimal values are written as JSON numbers.
        return new GsonBuilder().create().toJson(this);
    }

    private static class Modifier {
        @SerializedName("categoryid")
        private int categoryId;

        @SerializedName("modifierid")
        private int modifierId;

        @SerializedName("modifier_price")
        private BigDecimal modifierPrice;

        public void setModifierId(int modifierId) {
            this.modifierId = modifierId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setModifierPrice(BigDecimal modifierPrice) {
            this.modifierPrice = modifierPrice;
        }
    }

    private static class OrderItemJSON {
        @SerializedName("venueproductid")
        private long venueProductId;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("item_price")
        private BigDecimal itemPrice;

        @SerializedName("item_total")
        private BigDecimal itemTotal;

        @SerializedName("item_tax")
        private BigDecimal itemTax;

        /**
         * Left null until the first modifier is added, so items without modifiers serialize with
         * no item_modifiers key instead of an empty array.
         */
        @SerializedName("item_modifiers")
        private ArrayList<Modifier> itemModifiers;

        public void setVenueProductId(long venueProductId) {
            this.venueProductId = venueProductId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setItemPrice(BigDecimal itemPrice) {
            this.itemPrice = itemPrice;
        }

        public void setItemTotal(BigDecimal itemTotal) {
            this.itemTotal = itemTotal;
        }

        public void setItemTax(BigDecimal itemTax) {
            this.itemTax = itemTax;
        }

        public void addItemModifier(Modifier modifier) {
            if (itemModifiers == null) {
                itemModifiers = new ArrayList<>();
            }
            itemModifiers.add(modifier);
        }
    }

    private static class Customer {
        @SerializedName("public_key")
        private String publicKey;

        @SerializedName("payment_method")
        private PaymentMethod paymentMethod;

        @SerializedName("push_token")
        private String pushToken;

        @SerializedName("app_version")
        private String appVersion;

        @SerializedName("device_id")
        private String deviceId;

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }
    }

    private static class PaymentMethod {
        /**
         * With no SerializedName, Gson writes these two fields under the keys id and cvv.
         */
        private Integer id;
        private String cvv;
        @SerializedName("forward_encryption_key_id")
        private Integer forwardEncryptionKeyId;

        public void setId(Integer id) {
            this.id = id;
        }

        public void setCvv(String cvv) {
            this.cvv = cvv;
        }

        public void setForwardEncryptionKeyId(Integer forwardEncryptionKeyId) {
            this.forwardEncryptionKeyId = forwardEncryptionKeyId;
        }
    }
}
