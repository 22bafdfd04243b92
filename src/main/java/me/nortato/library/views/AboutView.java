/*
 * Callbacks an about screen implements: rate and version text, the venue's white-label logo and
 * details, and starting browser, activity or Facebook page intents.
 */
package me.nortato.library.views;

import me.nortato.library.entities.venue.Venue;

public interface AboutView {
    void setRateButtonText();

    void setVersionText();

    void setWhiteLabelLogo(Venue currentVenue);

    void showWhiteLabelVenueViews(boolean show);

    void showWhiteLabelLogo(boolean show);

    void setWhiteLabelDetails(Venue currentVenue);

    void startBrowserIntent(String url);

    void startActivityIntent(Class activity);

    void startFacebookIntent(String pageId);
}
