/*
 * Shows a support web page. onCreate binds the views, creates a FeedbackPresenter with a customer
 * repository and binds this activity to it, configures the WebView and loads a blank page. Each
 * onResume calls the presenter's setupView. loadUrlWithParams, this view's callback, builds the
 * support URL with query parameters and loads it. The presenter is unbound in onDestroy.
 */
package me.nortato.library.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.other.AppSettings;
import me.nortato.library.presenters.FeedbackPresenter;
import me.nortato.library.respositories.CustomerRepositoryImpl;
import me.nortato.library.views.FeedbackView;

public class FeedbackActivity extends FragmentActivity implements FeedbackView {

  @BindView(R.id.support_webview)
  WebView supportWebView;

  FeedbackPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.feedback_activity);
    ButterKnife.bind(this);

    presenter = new FeedbackPresenter(new CustomerRepositoryImpl());
    presenter.bindView(this);

    // JavaScript and DOM storage are enabled for the support page.
    supportWebView.getSettings().setJavaScriptEnabled(true);
    supportWebView.getSettings().setDomStorageEnabled(true);

    supportWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle the error
        supportWebView.loadUrl("about:blank");
        // Showing the modal can throw IllegalStateException, for example once the activity's state
        // has been saved. That exception is swallowed so the error path cannot crash.
        try {
          new ConnectionErrorModalFragment().show(getSupportFragmentManager());
        } catch (IllegalStateException ise) {
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Returning true cancels every navigation the page starts itself, so only explicit loadUrl
        // calls change what is shown.
        return true;

      }

    });
    // The page starts blank until the presenter supplies a URL.
    supportWebView.loadUrl("about:blank");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This runs on every resume, so coming back to the screen repeats the presenter's setup.
    presenter.setupView();
  }

  @Override
  protected void onDestroy() {
    // The presenter is unbound before the activity is torn down.
    presenter.unbindView(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
  }

  @OnClick(R.id.feedback_close)
  void onCloseClick() {
    onBackPressed();
  }

  @Override
  public void loadUrlWithParams(HashMap<String, String> urlParams) {
    // The base URI comes from AppSettings for the "support" path.
    Uri.Builder builder = AppSettings.getAppUriForPath(this, "support");

    // A null map adds no parameters. HashMap iteration order is unspecified, so the parameter
    // order is not fixed.
    if (urlParams != null) {
      for (Map.Entry<String, String> entry : urlParams.entrySet()) {
        builder.appendQueryParameter(entry.getKey(), entry.getValue());
      }
    }

    // A missing extra defaults to 0, and values of 0 or less are skipped. For example, 42 appends
    // order_id=42.
    int orderId = getIntent().getIntExtra("order_id", 0);
    if (orderId > 0) {
      builder.appendQueryParameter("order_id", Integer.toString(orderId));
    }

    // Device info is always appended, after any other parameters.
    builder.appendQueryParameter("device_info", NortatoApplication.getDeviceInfo());

    Uri uri = builder.build();

    // Start the webview loading the url
    supportWebView.loadUrl(uri.toString());
  }
}
