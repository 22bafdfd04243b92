/*
 * Fills a list of past orders, one row per order. Each row shows the venue name, the id and code,
 * a formatted order time, the price, and a status line coloured by the order's state. Ids come
 * from each order and are declared stable, which lets the list track rows across data changes.
 * setOrderCollection swaps the list without notifying, so the caller triggers the refresh.
 */
package me.nortato.library.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class OrderHistoryAdapter extends BaseAdapter {

    private Activity context;
    private List<OrderHistory> orderCollection;
    /**
     * Both formatters are created once and reused for every row. They use the device's default
     * locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

    public OrderHistoryAdapter(Activity context, List<OrderHistory> orderCollection) {
        this.context = context;
        this.orderCollection = orderCollection;

    }

    public void setOrderCollection(List<OrderHistory> orderCollection) {
        this.orderCollection = orderCollection;
    }


    @Override
    public int getCount() {
        return orderCollection == null ? 0 : orderCollection.size();
    }

    @Override
    public OrderHistory getItem(int position) {
        return orderCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return orderCollection.get(position).getId();
    }

    /**
     * Declaring stable ids relies on each OrderHistory id being unique within the list.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a missing row is inflated; recycled rows are refilled by the code below.
        if (view == null) view = context.getLayoutInflater().inflate(R.layout.history_list_item, null);
        final OrderHistory orderHistory = getItem(position);
        AutoResizeTextView venueName = view.findViewById(R.id.his_venue_name);
        TextView venueCode = view.findViewById(R.id.his_venue_code);
        TextView orderTime = view.findViewById(R.id.his_order_time);
        TextView orderPrice = view.findViewById(R.id.his_order_price);
        TextView orderStatus = view.findViewById(R.id.his_order_status);
        // For example, id 42 and code AB1 give "#42 - AB1".
        venueCode.setText(String.format("#%s - %s", orderHistory.getId(), orderHistory.getCode()));
        venueName.setText(orderHistory.getVenue());
        orderTime.setText(dateFromTimestamp(orderHistory.getTime()));
        orderStatus.setText(OrderStatus.getDisplayString(orderHistory.getType(), orderHistory.getStatus()));

        // Refunded is tested before closed, so a status that passes both tests shows in the error
        // colour. Any other status uses the primary colour.
        if (OrderStatus.isRefunded(orderHistory.getStatus())) {
            orderStatus.setTextColor(context.getResources().getColor(R.color.error_stroke));
        } else if (OrderStatus.isClosed(orderHistory.getStatus())) {
            orderStatus.setTextColor(context.getResources().getColor(R.color.grey_primary));
        } else {
            orderStatus.setTextColor(context.getResources().getColor(R.color.app_primary));
        }
        // Orders without a currency are priced as GBP.
        String currency = orderHistory.getCurrency() == null ? "GBP" : orderHistory.getCurrency();
        orderPrice.setText(Utils.formatPrice(orderHistory.getPayment(), currency));
        return view;
    }

    /**
     * Converts epoch milliseconds into the "EEE, dd MMM yyyy" date, then " at ", then the "h:mm a"
     * time in lower case, so "PM" becomes "pm". The Timestamp round trip keeps the same
     * millisecond value.
     */
    @SuppressLint("SimpleDateFormat")
    private String dateFromTimestamp(long time) {
        Timestamp stamp = new Timestamp(time);
        Date date = new Date(stamp.getTime());

        String formattedDate = dateFormat.format(date);
        String formattedTime = timeFormat.format(date);
        return String.format("%s at %s", formattedDate, formattedTime.toLowerCase());
    }
}
