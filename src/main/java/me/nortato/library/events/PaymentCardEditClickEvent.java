/*
 * Carries only the tapped card's id, fixed at construction and read through getCardId.
 */
package me.nortato.library.events;

/**
 * Posted on the bus when "edit" is tapped on a card of the payment card pager.
 */
public class PaymentCardEditClickEvent {

    private final int cardId;

    public PaymentCardEditClickEvent(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }
}
