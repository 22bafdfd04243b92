/*
 * Shows and edits the options of the current order: dispatch type (ASAP or scheduled collection,
 * table service, delivery), table number, delivery address, special request note and discount
 * code. The choices live in one OrderOptions instance; venue and order arrive through setters and
 * are applied when the view is created, or at once if it already exists. Each option opens a modal
 * dialog or ScheduleModalActivity, and the confirm or cancel callbacks update the options and
 * re-render them through updateOrderOptionsUi, which forwards them to the OrderOptionsListener.
 * Every modal that opens is announced on the event bus with a visibility event, and most close
 * paths post the matching false event. Delivery mode and the current address are held in static
 * DeliveryAddress state that other code shares.
 */
package me.nortato.library.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.squareup.otto.Bus;

import java.math.BigDecimal;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ScheduleModalActivity;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderSchedule;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.OrderOptionsFragmentVisibleEvent;
import me.nortato.library.http.order.OrderScheduleHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.OrderOptionCheckbox;

public class OrderOptionsFragment extends Fragment implements
        DiscountCodeModalFragment.DiscountCodeListener,
        TableNumberModalFragment.TableNumberListener,
        DeliveryAddressFragment.AddressConfirmListener,
        SpecialRequestFragment.NoteConfirmListener {

    /**
     * Request code for ScheduleModalActivity, matched in onActivityResult.
     */
    private static final int COLLECTION_TIME_MODAL = 18;
    @Inject
    Bus bus;
    @BindView(R.id.special_request_checkbox_text)
    TextView specialRequestText;
    @BindView(R.id.discount_code_checkbox_text)
    TextView discountText;
    @BindView(R.id.special_request_checkbox_view)
    RelativeLayout specialRequestLayout;
    @BindView(R.id.discount_code_checkbox_view)
    RelativeLayout discountLayout;
    @BindView(R.id.additional_tip_checkbox_view)
    LinearLayout additionalTipLayout;
    @BindView(R.id.additional_tip_checkbox_image)
    ImageView additionalTipCheckbox;
    @BindView(R.id.additional_tip_checkbox_text)
    TextView mAdditionalTipText;
    @BindView(R.id.table_deliv_line)
    View tableLine;
    @BindView(R.id.collection_checkbox)
    OrderOptionCheckbox collectionCheckbox;
    @BindView(R.id.delivery_checkbox)
    OrderOptionCheckbox deliveryCheckbox;
    @BindView(R.id.table_checkbox)
    OrderOptionCheckbox tableCheckbox;
    /**
     * Optional; every call site checks it for null first.
     */
    private OrderOptionsListener listener;
    /**
     * Created in onCreate and never replaced, so the listener receives the same instance on every
     * update.
     */
    private OrderOptions options;
    /**
     * Must be set before collection or delivery is used, since those paths dereference it without
     * a check.
     */
    private Order currentOrder;
    private Venue currentVenue;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public OrderOptionsFragment() {
    }

    public void setListener(OrderOptionsListener listener) {
        this.listener = listener;
    }

    public void setCurrentOrder(final Order currentOrder) {
        this.currentOrder = currentOrder;

        // Before the view is created, onCreateView applies the order.
        if (getView() != null) {
            assignLayoutFromOrder();
        }
    }

    public void setCurrentVenue(final Venue currentVenue) {
        this.currentVenue = currentVenue;

        // Before the view is created, onCreateView applies the venue.
        if (getView() != null) {
            assignLayoutFromVenue();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen before any handler posts to the bus.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        options = new OrderOptions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.order_options_fragment, container, false);

        // Binding has to come before the two layout passes, which touch the bound views.
        ButterKnife.bind(this, view);

        // Venue first, then order. In table-locked mode the venue pass confirms the locked table,
        // and the order pass keeps table service, keeping that table unless the order has its own.
        assignLayoutFromVenue();
        assignLayoutFromOrder();

        return view;
    }

    /*
     *  hide the order options the current venue doesn't allow
     */
    private void assignLayoutFromVenue() {
        // Without a venue the visibilities stay as the layout inflated them.
        if (currentVenue == null) {
            return;
        }

        specialRequestLayout.setVisibility(View.VISIBLE);

        // Table-locked mode hides every option except table service and confirms the locked table
        // at once; for example, a locked table 12 stores "12" and selects table dispatch. That
        // confirmation also posts a closed event for the table modal, though none was opened.
        if (AppSettings.isTableLocked()) {
            collectionCheckbox.setVisibility(View.GONE);
            tableCheckbox.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            tableLine.setVisibility(View.GONE);
            deliveryCheckbox.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            onTableNumberConfirmed(Integer.toString(AppSettings.getLockedTableNumber()));
        } else {
            collectionCheckbox.setVisibility(currentVenue.isCollectionAllowed() ? View.VISIBLE : View.GONE);
            tableCheckbox.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            tableLine.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            deliveryCheckbox.setVisibility(currentVenue.isDeliveryAllowed() ? View.VISIBLE : View.GONE);
            discountLayout.setVisibility(currentVenue.isDiscountAllowed() ? View.VISIBLE : View.GONE);
        }
    }

    /*
     *  pre-load the order options from the current order
     */
    private void assignLayoutFromOrder() {
        if (currentOrder == null) {
            return;
        }

        // Table-locked mode keeps table service. Otherwise delivery mode in global state takes
        // precedence over the dispatch type stored on the order.
        if (AppSettings.isTableLocked()) {
            options.setDispatchType(OrderOptions.DispatchType.TABLE);
        } else if (DeliveryAddress.isDeliveryModeActive()) {
            options.setDispatchType(OrderOptions.DispatchType.DELIVER);

        } else {
            // The order's stored dispatch type string is parsed into an enum value.
            final OrderOptions.DispatchType dispatchType = OrderOptions.DispatchType.parse(currentOrder.getDispatchType());
            options.setDispatchType(dispatchType);
        }

        switch (options.getDispatchType()) {
            case DELIVER:
                // With no confirmed address the address modal opens and this pass stops, so the
                // order's notes and voucher code are not copied and the UI is not re-rendered
                // until the address is confirmed.
                if (!DeliveryAddress.hasAddressBeenConfirmed()) {
                    showDeliveryAddressFragment();
                    if (listener != null) {
                        listener.onOrderOptionsShowModal(false);
                    }
                    return;
                }
                break;
            case TABLE:
                // A table number of 0 or less leaves the current table, such as a locked table
                // from the venue pass, unchanged.
                if (currentOrder.getTableNumber() > 0) {
                    options.setTable(Integer.toString(currentOrder.getTableNumber()));
                }
                break;
            case SCHEDULE:
                // A collection time of 0 or less leaves any existing time selection in place.
                if (currentOrder.getScheduledCollectionTime() > 0) {
                    options.setTimeSelection(new OrderSchedule.TimeSelection(currentOrder.getScheduledCollectionTime()));
                }
                break;
            default:
                break;
        }
        options.setNotes(currentOrder.getNotes());
        options.setCode(currentOrder.getVoucherCode());
        updateOrderOptionsUi();
    }

    @OnClick(R.id.collection_checkbox)
    void onCollectionClick() {

        // Disabled to block repeat taps while the schedule loads; updateOrderOptionsUi re-enables
        // it. This is the only place the listener is told true.
        collectionCheckbox.setClickable(false);
        if (listener != null) {
            listener.onOrderOptionsShowModal(true);
        }

        // Venues without scheduling go straight to ASAP collection.
        if (!currentVenue.isSchedulingAllowed()) {
            // unscheduled collection
            setCollectionService(null);
            return;
        }

        // scheduled collection
        OrderScheduleHttp.getOrderScheduleForOrder(currentOrder, new Response.Listener<OrderSchedule>() {
            @Override
            public void onResponse(OrderSchedule orderSchedule) {
                // The screen may have been left while the request was pending.
                if (!isAdded()) {
                    return;
                }

                final Intent orderScheduleIntent = new Intent(getContext(), ScheduleModalActivity.class);
                orderScheduleIntent.putExtra("order_schedule", orderSchedule);
                startActivityForResult(orderScheduleIntent, COLLECTION_TIME_MODAL);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                if (null != listener) {
                    listener.onOrderOptionsShowModal(false);
                }
            }
        });
    }

    @OnClick(R.id.table_checkbox)
    void onTableClick() {
        // The listener is told before the lock check, so in table-locked mode a tap only reaches
        // the listener.
        if (listener != null) {
            listener.onOrderOptionsShowModal(false);
        }

        if (!AppSettings.isTableLocked()) {
            final TableNumberModalFragment fragment = new TableNumberModalFragment();
            // Prefills the modal with the table already chosen.
            fragment.setTableNumber(options.getTable());
            fragment.setListener(this);
            fragment.show(getFragmentManager());
            bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", true));
        }
    }

    @Override
    public void onTableNumberConfirmed(String table) {
        // Confirming a table always switches dispatch to table service, whatever was selected
        // before.
        options.setDispatchType(OrderOptions.DispatchType.TABLE);
        options.setTable(table);
        updateOrderOptionsUi();

        bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", false));
    }

    @Override
    public void onTableNumberCancelled() {
        if (listener != null) {
            listener.onOrderOptionsHideModal();
        }

        bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", false));
    }

    @OnClick(R.id.discount_code_checkbox_view)
    void onDiscountClick() {
        if (listener != null) {
            listener.onOrderOptionsShowModal(false);
        }

        final DiscountCodeModalFragment fragment = new DiscountCodeModalFragment();
        fragment.setOrder(currentOrder);
        // The venue id comes from the global current venue, not from the currentVenue field.
        fragment.setVenueId(Venue.getCurrentVenue().getId());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", true));
    }

    @Override
    public void onDiscountCodeConfirmed(String code) {
        // The code is set directly and forwarded without a re-render, so the checkboxes are left
        // as they are.
        discountText.setText(code);
        options.setCode(code);
        if (listener != null) {
            listener.onOrderOptionsUpdated(options);
        }

        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", false));
    }

    @Override
    public void onDiscountCodeCancelled() {

        // Cancelling leaves the stored options unchanged and only asks the listener to hide the
        // modal.
        if (listener != null) {
            listener.onOrderOptionsHideModal();
        }

        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", false));
    }

    @OnClick(R.id.delivery_checkbox)
    void onDeliveryAddressClick() {
        showDeliveryAddressFragment();
    }

    /**
     * Also called from assignLayoutFromOrder when delivery lacks a confirmed address; the modal is
     * prefilled with the shared current address.
     */
    public void showDeliveryAddressFragment() {
        final DeliveryAddressFragment fragment = new DeliveryAddressFragment();
        fragment.setCurrentAddress(DeliveryAddress.getCurrentDeliveryAddress());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("DeliveryAddressFragment", true));
    }

    @Override
    public void onAddressConfirmed(DeliveryAddress deliveryAddress) {
        // The shared state is updated before the re-render, because updateOrderOptionsUi reads the
        // current address from it.
        options.setDispatchType(OrderOptions.DispatchType.DELIVER);

        // save in application state
        DeliveryAddress.setDeliveryModeState(true);
        DeliveryAddress.setHasAddressBeenConfirmed(true);
        DeliveryAddress.setCurrentDeliveryAddress(deliveryAddress);

        updateOrderOptionsUi();

        bus.post(new OrderOptionsFragmentVisibleEvent("DeliveryAddressFragment", false));
    }

    /**
     * Unit U, street S, city C and post code P give "U/S", a newline, then "C, P"; an empty unit
     * drops "U/" and an empty post code drops ", P".
     */
    private String buildDeliveryAddressDisplayString(final DeliveryAddress address) {

        final StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(address.getUnitNumber())) {
            stringBuilder.append(address.getUnitNumber());
            stringBuilder.append("/");
        }

        stringBuilder.append(address.getStreetAddress());
        stringBuilder.append("\n");
        stringBuilder.append(address.getCity());

        if (!TextUtils.isEmpty(address.getPostCode())) {
            stringBuilder.append(", ");
            stringBuilder.append(address.getPostCode());
        }

        return stringBuilder.toString();
    }

    @OnClick(R.id.special_request_checkbox_view)
    void onSpecialRequestClick() {
        final SpecialRequestFragment specialRequestFragment = new SpecialRequestFragment();
        specialRequestFragment.setCurrentNote(options.getNotes());
        specialRequestFragment.setListener(this);
        specialRequestFragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("SpecialRequestFragment", true));
    }

    @Override
    public void onNoteConfirmed(String note) {
        // The note is shown and forwarded directly, without a full re-render.
        specialRequestText.setText(note);
        options.setNotes(note);
        bus.post(new OrderOptionsFragmentVisibleEvent("SpecialRequestFragment", false));
        if (listener != null) {
            listener.onOrderOptionsUpdated(options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case COLLECTION_TIME_MODAL: // order schedule modal may have passed a time selection back for us
                if (listener != null) {
                    listener.onOrderOptionsHideModal();
                }

                // A missing intent or a missing "selection" extra gives null, which becomes ASAP
                // collection, so leaving the schedule modal without a choice still selects ASAP.
                final OrderSchedule.TimeSelection timeSelection = (data != null && data.hasExtra("selection")) ?
                        (OrderSchedule.TimeSelection) data.getSerializableExtra("selection") : null;
                setCollectionService(timeSelection);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setCollectionService(@Nullable OrderSchedule.TimeSelection timeSelection) {

        OrderOptions.DispatchType type;

        // For example, a null selection or an interval of 0 gives ASAP, and an interval of 30
        // gives a scheduled collection; the selection is stored either way.
        if (timeSelection == null || timeSelection.getTimeInterval() <= 0) { // ASAP
            type = OrderOptions.DispatchType.ASAP;
        } else { // scheduled collection
            type = OrderOptions.DispatchType.SCHEDULE;
        }

        options.setDispatchType(type);
        options.setTimeSelection(timeSelection);

        updateOrderOptionsUi();
    }

    private void updateOrderOptionsUi() {

        // Any dispatch type other than delivery switches the shared delivery mode off, which
        // changes how assignLayoutFromOrder picks the type later.
        DeliveryAddress.setDeliveryModeState(options.getDispatchType() == OrderOptions.DispatchType.DELIVER);

        // Every checkbox and text is reset first, so exactly the one matching the dispatch type
        // ends up checked.
        collectionCheckbox.setClickable(true);
        collectionCheckbox.setChecked(false);
        tableCheckbox.setChecked(false);
        deliveryCheckbox.setChecked(false);
        specialRequestText.setText(null);
        discountText.setText(null);

        switch (options.getDispatchType()) {
            case DELIVER:
                deliveryCheckbox.setChecked(true);
                deliveryCheckbox.setTextLeft(buildDeliveryAddressDisplayString(DeliveryAddress.getCurrentDeliveryAddress()));

                // compareTo is used rather than equals so that a fee of 0.00 also counts as zero,
                // since BigDecimal equality depends on scale.
                if (currentOrder.getFeesTotal() != null && currentOrder.getFeesTotal().compareTo(BigDecimal.ZERO) != 0) {
                    final String cost = Utils.formatPrice(currentOrder.getFeesTotal(), currentVenue.getCurrencyCode());
                    deliveryCheckbox.setTextRight(cost);
                }
                break;

            case TABLE:
                tableCheckbox.setChecked(true);
                // For example, table "7" shows the table-number label followed by " 7".
                tableCheckbox.setTextLeft(getString(R.string.table_no) + " " + options.getTable());
                break;

            case SCHEDULE:
                collectionCheckbox.setChecked(true);
                collectionCheckbox.setTextLeft(options.getScheduledCollectionTimeFormatted());
                break;

            case ASAP:
                collectionCheckbox.setChecked(true);
                collectionCheckbox.setTextLeft(getString(R.string.asap));
                break;

            default:
                break;
        }

        // Notes and code are restored after the reset above cleared them.
        specialRequestText.setText(options.getNotes());
        discountText.setText(options.getCode());

        // forward the new order options to the listener
        if (listener != null) {
            listener.onOrderOptionsUpdated(options);
        }
    }

    /**
     * Receives the options after each change, a request to show a modal (true only from the
     * collection tap), and a request to hide it after a cancel or after the schedule result
     * returns.
     */
    public interface OrderOptionsListener {
        void onOrderOptionsUpdated(OrderOptions options);

        void onOrderOptionsShowModal(boolean show);

        void onOrderOptionsHideModal();
    }
}
