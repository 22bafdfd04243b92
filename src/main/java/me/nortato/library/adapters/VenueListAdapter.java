/*
 * Shows venues as list rows and can narrow them to a single venue by id. It keeps two list
 * references: unfilteredVenues is the source, while venues is what getCount, getItem and getView
 * read. Only the filter's publish step replaces venues, so setVenueList, setCurrentFilter and
 * clearFilter all go through getFilter to change what is shown. getView reuses recycled rows
 * through a holder kept in the row's tag, resets every optional part, then fills the row from the
 * venue and app-wide settings. Tapping a banner posts the venue's id on the injected bus.
 */
package me.nortato.library.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.VenueListClickEvent;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class VenueListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The list currently displayed; it becomes null when filtering runs on a null source, and
     * getCount then reports zero.
     */
    private List<Venue> venues;
    private List<Venue> unfilteredVenues;

    @Inject
    Bus bus;

    /**
     * The selected venue id as text, or null when no venue is selected; it is stored so that
     * setVenueList can apply it again.
     */
    private CharSequence venueIdFilter;

    /**
     * Favourites in the unfiltered list, recounted whenever that list is set; getView uses it as
     * the position where the second section starts.
     */
    private int favouritesCount = 0;

    /**
     * The list is both shown and the source that filtering reads, until setVenueList replaces it.
     */
    public VenueListAdapter(Context context, List<Venue> venueList) {
        this.context = context;
        this.venues = venueList;
        this.unfilteredVenues = venueList;
        setFavouritesCount(venueList);

        // Fills the bus field, which banner clicks use to post events.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
    }

    public void setVenueList(List<Venue> venueList) {
        this.unfilteredVenues = venueList;
        setFavouritesCount(unfilteredVenues);
        // The new list is not shown at once: reapplying the stored id through the Filter puts
        // either the whole list or the matching venue into venues, and the screen changes only
        // when publishResults runs.
        getFilter().filter(venueIdFilter);
    }

    private void setFavouritesCount(List<Venue> venueList) {
        favouritesCount = 0;
        for (Venue v : venueList) {
            if (v.isFavourite()) {
               favouritesCount++;
            }
        }
    }

    @Override
    public int getCount() {
        if (venues != null) {
            return venues.size();
        }
        return 0;
    }

    @Override
    public Venue getItem(int i) {
        if (venues != null) {
            return venues.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to a different venue after the list is
        // filtered.
        return i;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        VenueListViewHolder holder;
        // A null row means no recycled view is available; otherwise the holder in its tag is
        // reused, which is why every visibility below is reset on each bind.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.venue_list_row, parent, false);
            holder = new VenueListViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (VenueListViewHolder) row.getTag();
        }

        Venue venue = venues.get(position);

        // Defaults are a divider above every row but the first and no section headers; the block
        // below overrides them.
        holder.venueDivider.setVisibility(position == 0 ? View.GONE: View.VISIBLE);
        holder.sectionDivider.setVisibility(View.GONE);
        holder.sectionTitle.setVisibility(View.GONE);

        // Headers appear only over the full list with at least one favourite. With three
        // favourites at positions 0 to 2, position 0 gets the Favourites title, positions 1 and 2
        // keep a divider, and position 3 swaps its divider for the section divider and the Nearby
        // title. The headers match the sections only when favourites come first in the list.
        if (!isFiltered() && (favouritesCount > 0)) {
            if (venue.isFavourite()) {
                if (position == 0)
                {
                    holder.sectionTitle.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(R.string.title_favourites);
                } else {
                    holder.venueDivider.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == favouritesCount) {
                    holder.venueDivider.setVisibility(View.GONE);
                    holder.sectionDivider.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(R.string.title_nearby);
                }
            }
        }

        holder.venueTitle.setText(venue.getName());

        holder.venueDescription.setTextColor(context.getResources().getColor(R.color.black_primary));
        if (!AppSettings.isWhiteLabelApp())
        {
            // When isWhiteLabelApp is false, the description is the venue group with underscores
            // turned to spaces and uppercased, so FAST_FOOD shows as FAST FOOD.
            holder.venueDescription.setText(venue.getGroup().replaceAll("_", " ").toUpperCase());
        } else {
            if (AppSettings.isOwnerIdSelectable())
            {
                // Only the first line of a multi-line description is shown; a null description
                // leaves the text null.
                String title = venue.getDesc();
                if (title != null) {
                    title = venue.getDesc().split("\n")[0];
                }
                holder.venueDescription.setText(title);

            } else {

                holder.venueDescription.setTextColor(context.getResources().getColor(R.color.venue_list_highlight));

                // Collects the dispatch modes the venue allows, in the order delivery, takeaway,
                // dine-in.
                List<String> descriptionList = new ArrayList<>();
                if (venue.isDeliveryAllowed())
                {
                   descriptionList.add(context.getString(R.string.venue_category_delivery));
                }
                if (venue.isCollectionAllowed())
                {
                    descriptionList.add(context.getString(R.string.venue_category_takeaway));
                }
                if (venue.isTableServiceAllowed())
                {
                    descriptionList.add(context.getString(R.string.venue_category_dine_in));
                }

                // Joining the modes and then replacing only the last comma turns modes A, B and C
                // into "A, B, C" and then "A, B & C". Two modes give "A & B". A single mode gets
                // the "only" suffix instead. With no modes the text stays empty, since the pattern
                // finds no comma.
                String list = TextUtils.join(", ", descriptionList);
                if (descriptionList.size() == 1) {
                    list = list + " " + context.getString(R.string.venue_category_only);
                } else {
                    list = list.replaceFirst(",(?=[^,]+$)", " &");
                }
                holder.venueDescription.setText(list);
            }
        }

        // Each bind sets a new listener, replacing the one left from the row's earlier use.
        holder.venueBannerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Need to retrieve current item at click time
                // To support client-side filtering
                Venue currentVenue = getItem(position);
                if (currentVenue != null) {
                    bus.post(new VenueListClickEvent(currentVenue.getId()));
                }
            }
        });

        // Set rounded corners
        holder.venueBannerImage.setClipToOutline(true);
        holder.venueBannerImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is 8 dp converted to pixels, and the rectangle uses the view's size
                // at the moment the outline is requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dipToPx(8));
            }
        });

        if (venue.getImageBannerUrl() != null) {
            holder.venueBannerImage.setImageURI(Uri.parse(venue.getImageBannerUrl()));
        }
        else {
           // Without a banner URL, the image path is built from the group with underscores removed
           // and lowercased in the root locale, so FAST_FOOD becomes fastfood.
           String uri = String.format("https://cdn.app-host.example/venue_groups/%s.jpg", venue.getGroup().replaceAll("_", "").toLowerCase(Locale.ROOT));
           holder.venueBannerImage.setImageURI(Uri.parse(uri));
        }

        // Every status view goes back to its default because a recycled row may still show the
        // previous venue's state. infoLayout is made INVISIBLE rather than GONE, so it keeps its
        // space when no distance is shown.
        holder.offlineStatusLayout.setVisibility(View.GONE);
        holder.offlineText.setText(R.string.offline);
        holder.venueTradingTimes.setVisibility(View.GONE);
        holder.infoLayout.setVisibility(View.INVISIBLE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.waitChip.setVisibility(View.GONE);
        holder.minSpendChip.setVisibility(View.GONE);

        // While owner selection is pending, only a coming-soon notice can appear, shown in the
        // info area with the status area hidden; in every other case the info area is removed.
        if (AppSettings.isOwnerIdSelectionPending())
        {
            if (venue.isComingSoon())
            {
                holder.venueInfoText.setText(R.string.status_coming_soon);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.statusLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.infoLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Coming soon reuses the offline panel with different text; the text was reset above,
            // so a reused row does not keep it.
            if (venue.isComingSoon())
            {
                holder.offlineText.setText(R.string.status_coming_soon);
                holder.offlineStatusLayout.setVisibility(View.VISIBLE);
            }

            if (venue.hasTradingTime())
            {
                holder.venueTradingTimes.setVisibility(View.VISIBLE);
                holder.venueTradingTimes.setText(context.getString(R.string.trading_times,
                        venue.getLocalisedOpenTime(), venue.getLocalisedCloseTime()));

                // The delivery window replaces the opening hours only when delivery mode is active
                // and the venue returns a range.
                String range = venue.getLocalisedAvailabilityTime(context.getString(R.string.trading_time_range), OrderOptions.DispatchType.DELIVER);
                if (DeliveryAddress.isDeliveryModeActive() && range != null) {
                    holder.venueTradingTimes.setText(context.getString(R.string.delivery_times, range));
                }
            }

            // Distance appears only when positive; otherwise the info area stays invisible.
            if (venue.getEstimatedDistanceInMeters() > 0)
            {
                holder.infoLayout.setVisibility(View.VISIBLE);
                String distance = Utils.formatDistance(venue.getEstimatedDistanceInMeters());
                holder.venueInfoText.setText(String.format("%s away", distance));
            }

            // A venue that is not accepting orders shows the offline panel, and its wait and
            // minimum-spend chips stay hidden.
            if (!venue.isAcceptingOrders())
            {
                holder.offlineStatusLayout.setVisibility(View.VISIBLE);
            } else {

                // With a default wait of 20 and a delivery wait of 10, delivery mode gives 30,
                // shown as 30 to 45; a total of zero or less hides the chip.
                int waitTime = venue.getSettings().getDefaultWaitTime();
                if (DeliveryAddress.isDeliveryModeActive()) {
                    waitTime += venue.getSettings().getDeliveryWaitTime();
                }

                if (waitTime > 0) {
                    // Shown as a range from waitTime to waitTime + 15
                    holder.waitChipText.setText(context.getResources().getString(R.string.venue_wait_chip, waitTime, waitTime + 15));
                    holder.waitChip.setVisibility(View.VISIBLE);
                }


                // The minimum spend follows the active mode: the delivery amount in delivery mode,
                // the pickup amount otherwise.
                BigDecimal minSpend;
                if (DeliveryAddress.isDeliveryModeActive()) {
                    minSpend = venue.getSettings().getDeliveryMinSpend();
                } else {
                    minSpend = venue.getSettings().getPickupMinSpend();
                }

                // compareTo is used instead of equals, so both 0 and 0.00 count as zero and hide
                // the chip.
                if (minSpend != null && minSpend.compareTo(BigDecimal.ZERO) != 0)
                {
                    // Prints at most two decimals and drops trailing zeros, so 12.50 shows as 12.5
                    // and 10.00 as 10.
                    DecimalFormat df = new DecimalFormat("#.##"); // No separator
                    holder.minSpendText.setText(
                            context.getResources().getString(R.string.venue_min_spend_chip, df.format(minSpend)));
                    holder.minSpendChip.setVisibility(View.VISIBLE);
                }
            }

        }

        return row;
    }

    public void setCurrentFilter(Venue venue) {
        Log.d("MapStuff", "VenueListAdapter.setFilter: " + venue.getId());
        // The filter compares ids as decimal strings, so the id is stored in that form.
        venueIdFilter = Integer.toString(venue.getId());
        getFilter().filter(venueIdFilter);
    }

    public void clearFilter() {
        Log.d("MapStuff", "VenueListAdapter.clearFilter");
        venueIdFilter = null;
        // A null constraint makes performFiltering publish the unfiltered list itself.
        getFilter().filter(null); // Set to full list
    }

    public boolean isFiltered() {
        return (venueIdFilter != null);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and performFiltering reads unfilteredVenues at the time
        // it runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                List<Venue> filteredList = new ArrayList<>();

                // With no source list the results carry null values, so publishResults sets venues
                // to null and nothing is shown.
                if (unfilteredVenues == null) { return filterResults; }

                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = unfilteredVenues.size();
                    filterResults.values = unfilteredVenues;

                } else {
                    // We have a search term to filter by
                    constraint = constraint.toString().toLowerCase();

                    // Lowercasing leaves digits unchanged; each id must equal the constraint
                    // exactly, so "12" does not match venue 123.
                    for (int i = 0; i < unfilteredVenues.size(); i++) {
                        final Venue item = unfilteredVenues.get(i);
                        if (Integer.toString(item.getId()).equals(constraint.toString())) {
                            filteredList.add(item);
                        }
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list and has the view rebuild its rows; when the
                // constraint is empty, venues becomes the same list object as unfilteredVenues.
                venues = (List<Venue>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds a row's views, found once when the row is inflated so that rebinding needs no further
     * lookups.
     */
    static class VenueListViewHolder {

        @BindView(R.id.venue_title_text)
        AutoResizeTextView venueTitle;

        @BindView(R.id.info_layout)
        LinearLayout infoLayout;

        @BindView(R.id.venue_info_text)
        AutoResizeTextView venueInfoText;

        @BindView(R.id.banner_image)
        ImageView venueBannerImage;

        @BindView(R.id.venue_description)
        AutoResizeTextView venueDescription;
        @BindView(R.id.status_layout)
        LinearLayout statusLayout;

        @BindView(R.id.offline_layout)
        RelativeLayout offlineStatusLayout;

        @BindView(R.id.offline_text)
        AutoResizeTextView offlineText;

        @BindView(R.id.venue_trading_times)
        AutoResizeTextView venueTradingTimes;

        @BindView(R.id.venue_divider)
        View venueDivider;
        @BindView(R.id.section_divider)
        View sectionDivider;
        @BindView(R.id.divider_title)
        AutoResizeTextView sectionTitle;

        @BindView(R.id.wait_time_chip)
        RelativeLayout waitChip;

        @BindView(R.id.wait_chip_text)
        AutoResizeTextView waitChipText;

        @BindView(R.id.min_spend_chip)
        RelativeLayout minSpendChip;
        @BindView(R.id.min_spend_chip_text)
        AutoResizeTextView minSpendText;

        public VenueListViewHolder(View view)
        {
            // Fills the annotated fields from the row, which must contain every bound id.
            ButterKnife.bind(this, view);
        }

    }

}
