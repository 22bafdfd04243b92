/*
 * Shows the app name and version, either the app logo or a white-label venue's logo and details,
 * and links to terms, privacy, help, support and rating. AboutPresenter, built on a
 * VenueRepositoryImpl, holds the logic: it is bound in onCreate, asked to set up the view on each
 * onResume and unbound in onDestroy. Clicks go to the presenter, which calls back into this view's
 * setters and start...Intent methods to update the screen or leave it.
 */
package me.nortato.library.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.presenters.AboutPresenter;
import me.nortato.library.respositories.VenueRepositoryImpl;
import me.nortato.library.views.AboutView;

public class AboutActivity extends NavigationActivity implements AboutView {

    @BindView(R.id.about_menu_btn)  MaterialMenuView navButton;
    @BindView(R.id.nav_view)        NavigationView navView;
    @BindView(R.id.nav_drawer)      DrawerLayout navDrawer;

    @BindView(R.id.app_name_text)       TextView appName;
    @BindView(R.id.app_version_text)    TextView appVersion;
    @BindView(R.id.abt_rate)            TextView rateButton;
    @BindView(R.id.nortato_logo)          ImageView nortatoLogo;
    @BindView(R.id.wl_layout)           LinearLayout whiteLabelLayout;
    @BindView(R.id.abt_app_logo)        ImageView appLogo;
    @BindView(R.id.abt_whitelabel_logo) SimpleDraweeView whiteLabelLogo;
    @BindView(R.id.abt_whitelabel_name) TextView whiteLabelName;
    @BindView(R.id.abt_whitelabel_address) TextView whiteLabelAddress;
    @BindView(R.id.abt_whitelabel_desc) TextView whiteLabelDesc;

    @BindString(R.string.version)   String versionText;
    @BindString(R.string.facebook_id) String facebookId;

    /**
     * Created in onCreate for each activity instance; the onResume and click handlers assume it is
     * already bound.
     */
    AboutPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        this.presenter = new AboutPresenter(new VenueRepositoryImpl());
        this.presenter.bindView(this);

        setupNavigationDrawer(this.navButton, this.navDrawer, this.navView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes it; the Facebook page id
        // resource is passed to the presenter.
        this.presenter.setupView(this.facebookId);
    }

    @Override
    public void setVersionText() {
        this.appName.setText(NortatoApplication.getAppName());
        // versionText is a format string; the display version, with a DEV suffix in development,
        // fills its placeholder.
        this.appVersion.setText(String.format(this.versionText, NortatoApplication.getDisplayVersionName()));
    }

    @Override
    public void setRateButtonText() {
        this.rateButton.setText(this.getRateButtonText());
    }

    private String getRateButtonText() {
        String appName = getResources().getString(R.string.app_name);
        // Uses the app_name resource as the format argument, unlike setVersionText, which shows
        // NortatoApplication.getAppName().
        return getResources().getString(R.string.rate_us, appName);
    }

    @Override
    public void setWhiteLabelLogo(Venue venue) {
        // The Fresco view loads the image from the venue's thumbnail URL.
        this.whiteLabelLogo.setImageURI(Uri.parse(venue.getImageThumbUrl()));
    }

    @Override
    public void setWhiteLabelDetails(Venue venue) {
        this.whiteLabelName.setText(venue.getName());
        this.whiteLabelAddress.setText(venue.getAddressString());
        this.whiteLabelDesc.setText(venue.getDesc());
    }

    @Override
    public void showWhiteLabelVenueViews(boolean visible) {
        // The app logo always has the opposite visibility to the white-label views, so only one of
        // the two is shown.
        this.appLogo.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.whiteLabelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.whiteLabelLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.whiteLabelName.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.whiteLabelAddress.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.whiteLabelDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showWhiteLabelLogo(boolean visible) {
        // Swaps only the two logos; the white-label layout and text views keep their current
        // visibility.
        this.appLogo.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.whiteLabelLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.abt_terms)
    protected void onTermsClick() {
        this.presenter.termsClick();
    }

    @OnClick(R.id.abt_priv)
    protected void onPrivacyClick() {
        this.presenter.privacyClick();
    }

    @OnClick(R.id.abt_userguide)
    protected void onHelpClick() {
        this.presenter.helpClick();
    }

    @OnClick(R.id.abt_support)
    protected void onSupportClick() {
        this.presenter.supportClick();
    }

    @OnClick(R.id.abt_rate)
    protected void onRateClick() {
        this.presenter.rateClick();
    }

    @OnLongClick(R.id.app_version_text)
    protected boolean onVersionLongClick() {
        // The returned boolean tells the platform whether the long click was consumed.
        return this.presenter.versionLongClick();
    }

    @Override
    public void startBrowserIntent(String url) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    @Override
    public void startActivityIntent(Class activityClass) {
        Intent i = new Intent(this, activityClass);
        startActivity(i);
        // Fades the new screen in while the current one stays without animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void startFacebookIntent(String pageId) {
        // The mobile web page URL is used directly or wrapped in a deep link, depending on whether
        // the Facebook app is installed.
        String uri = "https://m.facebook.com/" + pageId;
        boolean appInstalled = false;
        PackageManager packageManager;
        packageManager = this.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which leaves
            // appInstalled false.
            packageManager.getPackageInfo("com.facebook.katana", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (appInstalled) {
            try{
                // The deep link carries the web URL; if no activity can handle it, the catch below
                // opens the plain web URL instead.
                Uri facebookUri = Uri.parse("fb://facewebmodal/f?href=" + uri);
                Intent i = new Intent(Intent.ACTION_VIEW, facebookUri);

                startActivity(i);
            }
            catch (ActivityNotFoundException e) {
                try{
                    Uri facebookUri = Uri.parse(uri);
                    Intent i = new Intent(Intent.ACTION_VIEW, facebookUri);

                    startActivity(i);
                }
                catch (Exception ignored) {
                }
            }
        }
        else {
            // Without the Facebook app the page opens as a web URL, and any failure to start an
            // activity is ignored.
            try{
                Uri facebookUri = Uri.parse(uri);
                Intent i = new Intent(Intent.ACTION_VIEW, facebookUri);

                startActivity(i);
            }
            catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is unbound before super.onDestroy so it stops calling back into a view
        // being destroyed.
        this.presenter.unbindView(this);
        super.onDestroy();
    }
}
