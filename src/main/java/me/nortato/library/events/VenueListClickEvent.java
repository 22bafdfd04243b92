/*
 * Carries only the tapped venue's id, fixed at construction.
 */
package me.nortato.library.events;

/**
 * Posted on the bus when a venue row in the list is tapped.
 */
public class VenueListClickEvent {

    private final int venueId;

    public VenueListClickEvent(int venueId) {
        this.venueId = venueId;
    }

    public int getVenueId() {
        return venueId;
    }
}
