/*
 * Connects a venue row's views to a holder's fields and later disconnects them. The constructor
 * looks up each of sixteen views in the row by resource id, casts where a class is given, and
 * stores them on the holder. unbind clears the same fields and the stored holder, after which the
 * binding cannot be used again. The holder's fields are usable only between construction and
 * unbind.
 */
package me.nortato.library.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class VenueListAdapter$VenueListViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the holder; null marks bindings already cleared.
   */
  private VenueListAdapter.VenueListViewHolder target;

  @UiThread
  public VenueListAdapter$VenueListViewHolder_ViewBinding(VenueListAdapter.VenueListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong class fails here rather than
    // later when the adapter dereferences the field; the quoted text only labels the field in that
    // failure.
    target.venueTitle = Utils.findRequiredViewAsType(source, R.id.venue_title_text, "field 'venueTitle'", AutoResizeTextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.venueInfoText = Utils.findRequiredViewAsType(source, R.id.venue_info_text, "field 'venueInfoText'", AutoResizeTextView.class);
    target.venueBannerImage = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'venueBannerImage'", ImageView.class);
    target.venueDescription = Utils.findRequiredViewAsType(source, R.id.venue_description, "field 'venueDescription'", AutoResizeTextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", LinearLayout.class);
    target.offlineStatusLayout = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'offlineStatusLayout'", RelativeLayout.class);
    target.offlineText = Utils.findRequiredViewAsType(source, R.id.offline_text, "field 'offlineText'", AutoResizeTextView.class);
    target.venueTradingTimes = Utils.findRequiredViewAsType(source, R.id.venue_trading_times, "field 'venueTradingTimes'", AutoResizeTextView.class);
    // The two dividers are bound as plain View with no cast, since only their visibility is
    // changed.
    target.venueDivider = Utils.findRequiredView(source, R.id.venue_divider, "field 'venueDivider'");
    target.sectionDivider = Utils.findRequiredView(source, R.id.section_divider, "field 'sectionDivider'");
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.divider_title, "field 'sectionTitle'", AutoResizeTextView.class);
    target.waitChip = Utils.findRequiredViewAsType(source, R.id.wait_time_chip, "field 'waitChip'", RelativeLayout.class);
    target.waitChipText = Utils.findRequiredViewAsType(source, R.id.wait_chip_text, "field 'waitChipText'", AutoResizeTextView.class);
    target.minSpendChip = Utils.findRequiredViewAsType(source, R.id.min_spend_chip, "field 'minSpendChip'", RelativeLayout.class);
    target.minSpendText = Utils.findRequiredViewAsType(source, R.id.min_spend_chip_text, "field 'minSpendText'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenueListAdapter.VenueListViewHolder target = this.target;
    // A second call reaches this check because the first call nulls the stored holder before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the row's views be collected even if the holder object is
    // still referenced.
    target.venueTitle = null;
    target.infoLayout = null;
    target.venueInfoText = null;
    target.venueBannerImage = null;
    target.venueDescription = null;
    target.statusLayout = null;
    target.offlineStatusLayout = null;
    target.offlineText = null;
    target.venueTradingTimes = null;
    target.venueDivider = null;
    target.sectionDivider = null;
    target.sectionTitle = null;
    target.waitChip = null;
    target.waitChipText = null;
    target.minSpendChip = null;
    target.minSpendText = null;
  }
}
