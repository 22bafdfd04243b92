/*
 * Fills the controller's @BindView and @BindColor fields from a root view and clears them again on
 * unbind; ButterKnife.bind in the controller's constructor creates this binder. The constructor
 * looks up each view by id with its expected type and resolves the pink colour from the root
 * view's context. unbind may be called only once.
 */
package me.nortato.library.controllers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProfileActivityViewController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; used to detect a second unbind call.
   */
  private ProfileActivityViewController target;

  @UiThread
  public ProfileActivityViewController_ViewBinding(ProfileActivityViewController target,
      View source) {
    this.target = target;

    // Each lookup requires a view under the given id with the given type; the quoted field
    // description goes into the error reported otherwise.
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_user_image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'name'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'header'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.profile_scroll_view, "field 'scrollView'", LockableScrollView.class);
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.profile_scroll_container, "field 'scrollContainer'", LinearLayout.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.profile_edit_title, "field 'editTitle'", TextView.class);
    target.cardsCard = Utils.findRequiredViewAsType(source, R.id.profile_cards_card, "field 'cardsCard'", LinearLayout.class);
    target.prefsCard = Utils.findRequiredViewAsType(source, R.id.profile_prefs_card, "field 'prefsCard'", LinearLayout.class);
    target.imageCard = Utils.findRequiredViewAsType(source, R.id.profile_image_card, "field 'imageCard'", LinearLayout.class);
    target.textViews = Utils.findRequiredViewAsType(source, R.id.profile_texts, "field 'textViews'", RelativeLayout.class);
    target.editTexts = Utils.findRequiredViewAsType(source, R.id.profile_edits, "field 'editTexts'", LinearLayout.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.profile_edit_button, "field 'editButton'", TextView.class);
    target.editConfirmButton = Utils.findRequiredViewAsType(source, R.id.profile_edit_confirm_button, "field 'editConfirmButton'", MaterialMenuView.class);
    target.burgerButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'burgerButton'", MaterialMenuView.class);

    Context context = source.getContext();
    // The colour is resolved through ContextCompat against the root view's context rather than
    // read from a theme here.
    target.pink = ContextCompat.getColor(context, R.color.profile_primary);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivityViewController target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the check above rejects any later call.
    this.target = null;

    // Only view references are cleared; the int colour field keeps its value.
    target.image = null;
    target.name = null;
    target.header = null;
    target.scrollView = null;
    target.scrollContainer = null;
    target.editTitle = null;
    target.cardsCard = null;
    target.prefsCard = null;
    target.imageCard = null;
    target.textViews = null;
    target.editTexts = null;
    target.editButton = null;
    target.editConfirmButton = null;
    target.burgerButton = null;
  }
}
