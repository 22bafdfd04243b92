/*
 * Carries only the tapped saved card's id, set once in the constructor.
 */
package me.nortato.library.events;

/**
 * Posted on the bus when a saved card is tapped on the profile screen.
 */
public class ProfileCardClickEvent {

    private final int cardId;

    public ProfileCardClickEvent(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }
}
