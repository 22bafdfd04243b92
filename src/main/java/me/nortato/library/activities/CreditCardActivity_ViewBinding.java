/*
 * Binds the views and handlers of CreditCardActivity. The constructor finds each required view
 * under the given root, casts it into the activity's field, and attaches click, editor-action,
 * focus and text-change listeners that forward to the activity's handler methods. Every view that
 * gets a listener is also kept in a field here, so unbind can detach exactly those listeners and
 * watchers. unbind may run only once after construction, and a second call throws.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.textfield.TextInputLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.CreditCardEditText;
import me.nortato.library.other.ui.MaterialMenuView;

public class CreditCardActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, so it also records whether unbinding has
   * already happened.
   */
  private CreditCardActivity target;

  /**
   * These views are kept only because listeners were attached to them. unbind can then clear those
   * listeners after the activity's own fields have been set to null.
   */
  private View backButtonView;
  private View saveCardButtonView;
  private View deleteCardButtonView;
  private View scanButtonView;
  private View cardNumberView;
  private View expiryView;
  /**
   * The watcher object is stored because removeTextChangedListener needs the same instance that
   * was added. Unlike click or focus listeners, text watchers stack up instead of replacing one
   * another.
   */
  private TextWatcher expiryTextWatcher;
  private View cvvView;
  private TextWatcher cvvTextWatcher;
  private View postCodeView;

  @UiThread
  public CreditCardActivity_ViewBinding(CreditCardActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity hierarchy.
    // The content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditCardActivity_ViewBinding(final CreditCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under the root. The description string is
    // used only in that error message.
    view = Utils.findRequiredView(source, R.id.title_text, "field 'titleText'");
    // castView throws if the found view is not of the given class, so a layout change to another
    // widget type fails here at bind time.
    target.titleText = Utils.castView(view, R.id.title_text, "field 'titleText'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.title_bck_btn, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.title_bck_btn, "field 'backButton'", MaterialMenuView.class);
    backButtonView = view;
    // The debouncing listener drops a repeat tap that arrives before its reset runs. This keeps a
    // quick double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_title, "field 'cardTitle'");
    target.cardTitle = Utils.castView(view, R.id.card_title, "field 'cardTitle'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.save_card_but, "field 'saveCardButton' and method 'onSaveCardClick'");
    target.saveCardButton = Utils.castView(view, R.id.save_card_but, "field 'saveCardButton'", AutoResizeTextView.class);
    saveCardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_card_but, "field 'deleteCardButton' and method 'onDeleteCardClick'");
    target.deleteCardButton = Utils.castView(view, R.id.delete_card_but, "field 'deleteCardButton'", MaterialRippleLayout.class);
    deleteCardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_card_lower, "field 'lowerView'");
    target.lowerView = Utils.castView(view, R.id.signup_card_lower, "field 'lowerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.scan_but, "field 'scanButton' and method 'onScanCardClick'");
    target.scanButton = Utils.castView(view, R.id.scan_but, "field 'scanButton'", LinearLayout.class);
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_number_et, "field 'cardNumber', method 'onEditorActionCardNumber', and method 'onFocusChangeCardNumber'");
    target.cardNumber = Utils.castView(view, R.id.card_number_et, "field 'cardNumber'", CreditCardEditText.class);
    cardNumberView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id reaches the handler, and the TextView and KeyEvent are dropped. The
        // handler's boolean tells the TextView whether the action was consumed.
        return target.onEditorActionCardNumber(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is true when the view gains focus and false when it loses it.
        target.onFocusChangeCardNumber(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_expiry_et, "field 'expiry', method 'onEditorActionExpiry', method 'onFocusChangeExpiry', method 'onTextChangedExpiry', and method 'onTextChangedExpiryAfter'");
    target.expiry = Utils.castView(view, R.id.card_expiry_et, "field 'expiry'", EditText.class);
    expiryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionExpiry(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeExpiry(p1);
      }
    });
    // The handler receives all four onTextChanged arguments, and afterTextChanged hands over the
    // live Editable. beforeTextChanged is left empty.
    expiryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The arguments are text, start, replaced length and inserted length. For example, typing
        // one character at index 2 arrives as start 2, before 0, count 1.
        target.onTextChangedExpiry(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedExpiryAfter(p0);
      }
    };
    ((TextView) view).addTextChangedListener(expiryTextWatcher);
    view = Utils.findRequiredView(source, R.id.card_cvv_et, "field 'cvv', method 'onEditorActionCvv', method 'onFocusChangeCvv', and method 'onTextChangedCvv'");
    target.cvv = Utils.castView(view, R.id.card_cvv_et, "field 'cvv'", EditText.class);
    cvvView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorActionCvv(p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeCvv(p1);
      }
    });
    // For CVV only afterTextChanged is forwarded, so the handler sees each finished edit and no
    // per-change ranges.
    cvvTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChangedCvv(p0);
      }
    };
    ((TextView) view).addTextChangedListener(cvvTextWatcher);
    // The name field and the layouts below have no listeners, so no extra reference to them is
    // stored here.
    view = Utils.findRequiredView(source, R.id.card_name_et, "field 'name'");
    target.name = Utils.castView(view, R.id.card_name_et, "field 'name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.card_name_float, "field 'cardNameFloat'");
    target.cardNameFloat = Utils.castView(view, R.id.card_name_float, "field 'cardNameFloat'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.card_postcode_layout, "field 'postCodeFloat'");
    target.postCodeFloat = Utils.castView(view, R.id.card_postcode_layout, "field 'postCodeFloat'", TextInputLayout.class);
    // The post code field gets a focus listener only, and no editor-action or text handling.
    view = Utils.findRequiredView(source, R.id.card_postcode_et, "field 'postCode' and method 'onFocusChangePostCode'");
    target.postCode = Utils.castView(view, R.id.card_postcode_et, "field 'postCode'", EditText.class);
    postCodeView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangePostCode(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_number_float, "field 'cardNumberFloat'");
    target.cardNumberFloat = Utils.castView(view, R.id.card_number_float, "field 'cardNumberFloat'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.card_expiry_float, "field 'expiryFloat'");
    target.expiryFloat = Utils.castView(view, R.id.card_expiry_float, "field 'expiryFloat'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.card_cvv_float, "field 'cvvFloat'");
    target.cvvFloat = Utils.castView(view, R.id.card_cvv_float, "field 'cvvFloat'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCardActivity target = this.target;
    // Reading target and then setting it to null makes unbind single-use. A second call finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to views of a hierarchy that may be torn
    // down.
    target.titleText = null;
    target.backButton = null;
    target.cardTitle = null;
    target.saveCardButton = null;
    target.deleteCardButton = null;
    target.lowerView = null;
    target.scanButton = null;
    target.cardNumber = null;
    target.expiry = null;
    target.cvv = null;
    target.name = null;
    target.cardNameFloat = null;
    target.postCodeFloat = null;
    target.postCode = null;
    target.cardNumberFloat = null;
    target.expiryFloat = null;
    target.cvvFloat = null;

    // Each click listener is detached before its view reference is dropped. After nulling, this
    // object could no longer reach the view.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    saveCardButtonView.setOnClickListener(null);
    saveCardButtonView = null;
    deleteCardButtonView.setOnClickListener(null);
    deleteCardButtonView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    ((TextView) cardNumberView).setOnEditorActionListener(null);
    cardNumberView.setOnFocusChangeListener(null);
    cardNumberView = null;
    ((TextView) expiryView).setOnEditorActionListener(null);
    expiryView.setOnFocusChangeListener(null);
    ((TextView) expiryView).removeTextChangedListener(expiryTextWatcher);
    expiryTextWatcher = null;
    expiryView = null;
    ((TextView) cvvView).setOnEditorActionListener(null);
    cvvView.setOnFocusChangeListener(null);
    ((TextView) cvvView).removeTextChangedListener(cvvTextWatcher);
    cvvTextWatcher = null;
    cvvView = null;
    postCodeView.setOnFocusChangeListener(null);
    postCodeView = null;
  }
}
