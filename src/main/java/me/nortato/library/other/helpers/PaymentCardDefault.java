/*
 * Stores and reads one integer card id in the default shared preferences, written when a card is
 * chosen or saved and read to pick the payment pager's starting position.
 */
package me.nortato.library.other.helpers;

import android.preference.PreferenceManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.other.Constants;

/**
 * The card the payment screen selects first: the id of the last card chosen or saved, kept in the
 * default shared preferences under Constants.LAST_CARD_KEY.
 */
public class PaymentCardDefault {

    private PaymentCardDefault() {

    }

    public static void setDefaultPaymentCardId(int cardId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after already sees the new id.
        PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext())
                .edit()
                .putInt(Constants.LAST_CARD_KEY, cardId)
                .apply();
    }

    /**
     * The pager position of the default card. With no stored id, or an id not in the pager, this
     * is 0, the "add card" tile.
     */
    public static int getDefaultPaymentCardPosition(PaymentCardPagerAdapter adapter) {
        int cardId = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext())
                .getInt(Constants.LAST_CARD_KEY, 0);
        return adapter.getPositionFromId(cardId);
    }
}
