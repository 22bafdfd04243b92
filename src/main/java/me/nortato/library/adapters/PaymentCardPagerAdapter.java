/*
 * Builds a ViewPager of payment cards. The first page is an add-card tile and each later page
 * shows one saved card. All pages are inflated once in the constructor and held in views, so the
 * pager attaches and detaches the same View objects; later changes to the card list are not picked
 * up. Taps post events on the injected Otto bus: the add tile posts an add event, and each card's
 * edit label posts an edit event with that card's id. Page position equals card index plus one.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.other.ui.AutoResizeTextView;

public class PaymentCardPagerAdapter extends PagerAdapter {


    /**
     * The constructor fills this field. Listeners read it only when clicked.
     */
    @Inject
    Bus bus;
    private Context context;
    private List<PaymentCard> cards;
    private ArrayList<View> views;
    private LayoutInflater inflater;

    public PaymentCardPagerAdapter(Context context, List<PaymentCard> cards) {
        // Injection runs before any view is built, so bus is set before any listener can fire.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        this.context = context;
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
        this.views = new ArrayList<>();
        // The add tile goes in first, making it page 0 and placing card i at page i + 1.
        views.add(getAddCardView());

        for (PaymentCard card : cards) {
            views.add(getView(card));
        }
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page key is the View itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View view = views.get(position);
        // The stored view is attached again. destroyItem only detaches it, so it stays in views
        // for reuse.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }


    private View getAddCardView() {

        // The add tile uses the card layout with the number, edit label and dots hidden, on a grey
        // background.
        View view = inflater.inflate(R.layout.card_single, null);

        AutoResizeTextView name = (AutoResizeTextView) view.findViewById(R.id.payment_card_name);
        TextView number = (TextView) view.findViewById(R.id.payment_card_number);
        TextView edit = (TextView) view.findViewById(R.id.payment_card_edit);
        TextView dots = (TextView) view.findViewById(R.id.payment_card_dots);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.card_background);


        number.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        dots.setVisibility(View.GONE);

        layout.setBackgroundResource(R.drawable.credit_card_grey);

        name.setText(context.getString(R.string.tap_to_add_card));


        // The whole add tile is clickable.
        view.setOnClickListener(v -> {
            bus.post(new PaymentCardAddClickEvent());
        });

        return view;
    }

    private View getView(PaymentCard card) {

        View view = inflater.inflate(R.layout.card_single, null);

        AutoResizeTextView name = (AutoResizeTextView) view.findViewById(R.id.payment_card_name);
        TextView number = (TextView) view.findViewById(R.id.payment_card_number);
        ImageView image = (ImageView) view.findViewById(R.id.payment_card_image);
        TextView edit = (TextView) view.findViewById(R.id.payment_card_edit);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.card_background);

        name.setText(card.getShortName());
        number.setText(card.getMaskedCardNumber());
        image.setImageResource(card.getBrandIcon());

        layout.setBackgroundResource(R.drawable.credit_card_blue);

        // On a card page only the edit label is clickable. The card's id is captured so the event
        // names the tapped card.
        edit.setOnClickListener(v -> {
            bus.post(new PaymentCardEditClickEvent(card.getId()));
        });

        return view;
    }

    /**
     * Maps a card id to its page, so the card at list index 2 is page 3. An id not in the list
     * gives 0, the add-tile page.
     */
    public int getPositionFromId(int cardId) {

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getId() == cardId) {
                return i + 1;
            }
        }

        return 0;

    }

    /**
     * Maps a page back to a card id, so page 3 gives the id of cards.get(2). Page 0 or any page
     * past the last card makes get throw, and the catch returns 0.
     */
    public int getIdFromPosition(int position) {
        try {
            return cards.get(position - 1).getId();
        } catch (Exception e) {
            return 0;
        }
    }


}
