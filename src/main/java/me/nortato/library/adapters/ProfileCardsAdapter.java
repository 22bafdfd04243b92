/*
 * Lists saved payment cards on the profile screen, one row per card showing its masked number and
 * brand icon. Tapping a row posts a ProfileCardClickEvent with the card id on the injected Otto
 * bus. Item ids come from the cards.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.ProfileCardClickEvent;

public class ProfileCardsAdapter extends BaseAdapter {


    @Inject
    Bus bus;
    private Context context;
    private List<PaymentCard> cards;

    public ProfileCardsAdapter(Context context, List<PaymentCard> cards) {
        // bus is filled here, before any row is built.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The card list must be non-null, because its size is read without a check.
        return cards.size();
    }

    @Override
    public PaymentCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return cards.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The card is fetched first so the click listener below can capture it.
        final PaymentCard card = cards.get(position);

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Only a missing row is inflated; recycled rows are refilled below.
            view = inflater.inflate(R.layout.profile_card_view, null);

        }

        ImageView image = (ImageView) view.findViewById(R.id.profile_card_logo);
        TextView text = (TextView) view.findViewById(R.id.profile_card_number);

        text.setText(card.getMaskedCardNumber());
        image.setImageResource(card.getBrandIcon());

        // A new listener replaces the old one on every bind, so a recycled row posts the id of the
        // card it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new ProfileCardClickEvent(card.getId()));
            }
        });

        return view;
    }
}
