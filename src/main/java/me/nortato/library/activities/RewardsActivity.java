/*
 * Shows the loyalty web page in a WebView with pull-to-refresh and the shared navigation drawer.
 * onCreate binds views, injects the bus and registers on it, configures the WebView, then loads
 * the page. A login event on the bus reloads the page so the signed-in customer's parameters are
 * added. Links tapped inside the page open app screens or go to an external viewer, and load
 * errors blank the page and show a connection-error modal. onDestroy undoes the registration made
 * in onCreate.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Auth;
import me.nortato.library.other.ui.MaterialMenuView;

public class RewardsActivity extends NavigationActivity {
    /**
     * The rewards web view.
     */
    @BindView(R.id.rewards_webview)
    WebView rewardsWebView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.nav_button)
    MaterialMenuView navButton;
    @BindView(R.id.nav_drawer)
    DrawerLayout navDrawer;
    @BindView(R.id.nav_view)
    NavigationView navView;

    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rewards_activity);
        // Order matters here: views must be bound before setupNavigationDrawer and the WebView
        // setup use them, and bus must be injected before register is called on it.
        ButterKnife.bind(this);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        bus.register(this);

        setupNavigationDrawer(navButton, navDrawer, navView);

        rewardsWebView.getSettings().setJavaScriptEnabled(true);
        rewardsWebView.getSettings().setDomStorageEnabled(true);

        rewardsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The page is blanked before the modal is shown. An IllegalStateException from
                // show is swallowed, which leaves just the blank page and no modal.
                rewardsWebView.loadUrl("about:blank");

                try {
                    new ConnectionErrorModalFragment().show(getSupportFragmentManager());
                } catch (IllegalStateException e) {
                    // ignore
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is taken over. Login, signup and account paths on the rewards host
                // open app screens; everything else, including other pages on that host, goes to
                // an external ACTION_VIEW activity, so the WebView never follows a link itself.
                // Matching is by substring: a URL on that host containing /account/settings also
                // opens the profile.
                if (url.contains("rewards.example")) {
                    if (url.contains("/login") || url.contains("/signup")) {
                        showActivity(LoginSelectionActivity.class);
                        return true;
                    }

                    if (url.contains("/account")) {
                        showActivity(ProfileActivity.class);
                        return true;
                    }
                }

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner for both swipe reloads and the first load, including
                // when the error path loads about:blank.
                swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }
        });

        // A swipe rebuilds the URL instead of calling reload, so it picks up a customer who has
        // logged in since the last load.
        swipeRefreshLayout.setOnRefreshListener(this::loadRewardsPage);

        loadRewardsPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void onDestroy() {
        // Bus registration is undone here; an IllegalArgumentException from unregister is ignored
        // so that super.onDestroy still runs.
        try {
            bus.unregister(this);
        } catch (IllegalArgumentException e) {
            // ignore
        }

        super.onDestroy();
    }

    /**
     * Loads rewards page.
     */
    private void loadRewardsPage() {
        // Without a current customer no query parameters are added, and the page loads as for a
        // signed-out visitor.
        Uri.Builder uriBuilder = AppSettings.getAppUriForPath(this, "loyalty");

        Customer customer = NortatoSession.getCurrentCustomer();
        if (customer != null) {
            uriBuilder.appendQueryParameter("public-key", customer.getPublicKey());
            // The hash comes from Auth.generateHash using the customer's email and this path. For
            // example, route name demo gives api/brands/demo/loyalty, and the page receives the
            // hash together with the public key.
            String message = String.format("api/brands/%s/loyalty", AppSettings.getRouteName());
            uriBuilder.appendQueryParameter("hash", Auth.generateHash(customer.getEmailAddress(), message));
        }

        final String url = uriBuilder.build().toString();
        rewardsWebView.loadUrl(url);
    }

    /**
     * Used to show other activities
     *
     * @param to class name
     */
    void showActivity(Class<?> to) {
        // Starts the target screen on top of this one; this activity is not finished.
        Intent intent = new Intent(this, to);
        startActivity(intent);
    }

    /**
     * On successful login.
     *
     * @param event Event object.
     */
    @Subscribe
    public void onLoginSuccess(NortatoSession.LogInOutEvent event) {
        // Only LOGIN reloads the page. Any other value leaves it unchanged.
        if (event.getEvent() == NortatoSession.LogInOutEvent.LOGIN) {
            loadRewardsPage();
        }
    }
}
