/*
 * Lists an order's items with their name, modifier lines, quantity and line price; for an unsent
 * order it adds plus and minus buttons that change the quantity. Each change writes the quantity
 * to the order item table through ORMLite, updates the row's text, and emits null on
 * quantityObservable so subscribers can recompute totals. Lowering the quantity below one deletes
 * the item and removes its row instead. An order counts as sent when its id is above zero; sent
 * rows show the stored name and total and hide the buttons. The adapter works on its own list,
 * created from the basket items at construction.
 */
package me.nortato.library.other.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.fragments.modals.MaximumQuantityModalFragment;
import me.nortato.library.other.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class OrderItemListAdapter extends BaseAdapter
{
    private ArrayList<OrderItem> items;
    private AppCompatActivity context;
    private String currencyCode;
    /**
     * A PublishSubject only reaches subscribers present when it emits, and the value is always
     * null, so it serves as a bare "quantities changed" signal.
     */
    private final Subject<Object, Object> quantityObservable = PublishSubject.create();
    private boolean isSent;

    public OrderItemListAdapter(AppCompatActivity context, Order order) {
        this.context = context;
        this.currencyCode = order.getCurrencyCode();
        this.isSent = order.getOrderid() > 0;
        this.items = new ArrayList<>(order.getBasketItems());
    }

    public Observable<Object> getQuantityObservable()
    {
        return quantityObservable;
    }

    public ArrayList<OrderItem> getItems()
    {
        return items;
    }

    public void emptyItems()
    {
        items.clear();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final OrderItem item = items.get(position);

        // Recycled views keep their old click listeners, which is why both listeners are set again
        // below on every call, replacing the ones bound to a previous item.
        if (convertView == null)
        {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.order_item_list_item, parent, false);
        }

        TextView productNameText = (TextView) convertView.findViewById(R.id.order_itm_product_name);
        TextView mods = (TextView) convertView.findViewById(R.id.order_itm_product_mods);
        final TextView priceText = (TextView) convertView.findViewById(R.id.order_itm_price);
        final TextView qtyText = (TextView) convertView.findViewById(R.id.order_itm_quantity);
        View incQty = convertView.findViewById(R.id.order_itm_inc_quantity);
        View decQty = convertView.findViewById(R.id.order_itm_dec_quant);

        // The displayed quantity is also the value both buttons parse and step from, so it must
        // stay in step with the item.
        qtyText.setText(Integer.toString(item.getQuantity()));


        if (isSent)
        {
            productNameText.setText(item.getItemName());
            priceText.setText(Utils.formatPrice(item.getItemTotal(), currencyCode));
            incQty.setVisibility(View.GONE);
            decQty.setVisibility(View.GONE);
        }
        else
        {
            productNameText.setText(item.getProduct().getName());
            // The line price is the unit price with modifiers times the quantity, for example 2.50
            // × 3 = 7.50.
            priceText.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(new BigDecimal(item.getQuantity())), currencyCode));
        }

        mods.setText(getMods(item));

        //Listener for the + button
        incQty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View v)
            {
                // Steps up from the displayed number; at MAX_PRODUCT_COUNT it shows the
                // maximum-quantity dialog and changes nothing.
                if (Integer.parseInt(qtyText.getText().toString()) < OrderItem.MAX_PRODUCT_COUNT)
                {
                    // when + pressed increase displayed quantity
                    int qty = Integer.parseInt(qtyText.getText().toString()) + 1;
                    // update database
                    updateQuantity(qty, item);
                    // The price is recomputed from the new quantity, not incremented from the old
                    // text.
                    priceText.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(new BigDecimal(qty)), currencyCode));
                    qtyText.setText(Integer.toString(qty));

                    qtyText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));
                }
                else
                {
                    MaximumQuantityModalFragment dialog = new MaximumQuantityModalFragment();
                    dialog.show(context.getSupportFragmentManager());
                }
            }
        });

        //Listener for the - button
        decQty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View v)
            {
                // At a displayed quantity of 1, minus deletes the item rather than going to 0.
                if (Integer.parseInt(qtyText.getText().toString()) > 1)
                {
                    int qty = Integer.parseInt(qtyText.getText().toString()) -1;
                    updateQuantity(qty, item);
                    qtyText.setText(Integer.toString(qty));
                    priceText.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(new BigDecimal(qty)), currencyCode));
                    qtyText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));
                }
                else
                {
                    // Uses the position captured when this row was last bound.
                    removeItem(position, item);
                }
            }
        });

        return convertView;
    }

    private String getMods(OrderItem orderItem)
    {
        StringBuilder mods = new StringBuilder();
        int modCount = 1;
        // Modifiers are joined with a newline between them but none after the last, and any
        // newline inside a description becomes a space; "Cheese" and "Extra\nsauce" give
        // "Cheese\nExtra sauce".
        int totalMods = orderItem.getItemModifiers().size();

        for (ItemModifier itemModifier : orderItem.getItemModifiers())
        {
            mods.append( itemModifier.getModifierDesc().replaceAll("\n", " ") );

            if (modCount < totalMods) {
                mods.append("\n");
                ++modCount;
            }
        }

        return mods.toString();
    }

    // used if a quantity for an item would drop to 0, completely removes that item from the basket
    protected void removeItem(int position, OrderItem orderItem)
    {
        // Returns early when the list is empty.
        if (getCount() == 0 || position - 1 > getCount()) {
            return;
        }

        try
        {
            // The database row is deleted by id first; the list, the view and the subscribers are
            // updated only when the delete didn't throw.
            DeleteBuilder<OrderItem, Integer> qb = OrderItemDb.getDAO().deleteBuilder();
            qb.where().eq("id", orderItem.getId());
            qb.delete();

            // remove(int) removes by position, so the position must still point at orderItem.
            items.remove(position);
            notifyDataSetChanged();
            quantityObservable.onNext(null);
        }
        catch (Exception e) {
        }
    }

    private void updateQuantity(int quantity, OrderItem basketProduct)
    {
        try
        {
            // The in-memory quantity is set before the database write, so the item object holds
            // the new value even if the update throws.
            basketProduct.setQuantity(quantity);
            UpdateBuilder<OrderItem, Integer> ub = OrderItemDb.getDAO().updateBuilder();
            // Only the quantity column of the row whose id matches is written.
            ub.updateColumnValue("quantity", quantity);
            ub.where().eq("id", basketProduct.getId());
            ub.update();

            quantityObservable.onNext(null);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
