/*
 * Lists an order's fees in a ListView, one row per fee showing its description and its amount.
 * Amounts are formatted in the current venue's currency. Rows are recycled through convertView and
 * refilled on every call.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

public class FeesAdapter extends BaseAdapter {


    private Context context;
    private List<Order.Fee> fees;

    public FeesAdapter(Context context, List<Order.Fee> fees) {
        this.fees = fees;
        this.context = context;

    }


    @Override
    public int getCount() {
        return fees == null ? 0 : fees.size();
    }

    @Override
    public Order.Fee getItem(int i) {
        return fees.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled row is passed in. The lookups and setText calls
        // below run every time, so a reused row shows the new fee.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fees_list_item, parent, false);

        }
        Order.Fee fee = fees.get(i);
        TextView desc = convertView.findViewById(R.id.fee_description);
        TextView amount = convertView.findViewById(R.id.fee_amount);
        desc.setText(fee.getDescription());
        // When there is no current venue, null is passed to formatPrice as the currency.
        String currency = Venue.getCurrentVenue() == null ? null : Venue.getCurrentVenue().getCurrencyCode();
        amount.setText(Utils.formatPrice(fee.getAmount(), currency));

        return convertView;
    }
}
