/*
 * Presenter for the about screen: each click handler asks the attached AboutView to open a web
 * page, the Facebook page or another activity, and does nothing when no view is attached.
 * setupView must run before facebookClick, since it stores the username that click passes on.
 */
package me.nortato.library.presenters;

import androidx.annotation.NonNull;

import me.nortato.library.NortatoApplication;
import me.nortato.library.activities.FeedbackActivity;
import me.nortato.library.activities.SettingsActivity;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.views.AboutView;

public class AboutPresenter extends Presenter<AboutView> {

    @NonNull
    private final VenueRepository venueRepository;

    /**
     * Null until setupView is called.
     */
    private String facebookUsername;

    public AboutPresenter(@NonNull VenueRepository venueRepository) {
        this.venueRepository = venueRepository;
    }

    public void setupView(String facebookUsername) {
        this.facebookUsername = facebookUsername;

        AboutView view = view();
        if (view != null) {
            view.setRateButtonText();
            view.setVersionText();
            // White-label venue views are always hidden on this screen.
            view.showWhiteLabelVenueViews(false);
        }
    }

    public void facebookClick() {
        AboutView view = view();
        if (view != null) {
            view.startFacebookIntent(facebookUsername);
        }
    }

    public void termsClick() {
        // Terms, privacy and help each open a fixed web page through startBrowserIntent.
        startBrowserIntent("https://company.example/legal/terms-and-conditions");
    }

    public void privacyClick() {
        startBrowserIntent("https://company.example/legal/privacy-policy");
    }

    public void helpClick() {
        startBrowserIntent("https://customer-help.company.example");
    }

    public void supportClick() {
        AboutView view = view();
        if (view != null) {
            view.startActivityIntent(FeedbackActivity.class);
        }
    }

    public void rateClick() {
        String appPackageName = NortatoApplication.getAppPackageName();
        // Tries the store app's market URI first and falls back to the web store page if that call
        // throws.
        try {
            startBrowserIntent("market://details?id=" + appPackageName);
        } catch (Exception e) {
            startBrowserIntent("http://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    private void startBrowserIntent(String url) {
        AboutView view = view();
        if (view == null) {
            return;
        }

        view.startBrowserIntent(url);
    }

    public boolean versionLongClick() {
        AboutView view = view();
        if (view != null) {
            view.startActivityIntent(SettingsActivity.class);
        }

        // Always true, which consumes the long click whether or not a view is attached.
        return true;
    }
}
