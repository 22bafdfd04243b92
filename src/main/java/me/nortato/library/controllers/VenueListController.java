/*
 * Shows, hides, filters and fills the venue list inside a swipe-refresh container. Hiding slides
 * the container down by the screen height and clears any filter when the slide ends. Showing sizes
 * the container, one card high when filtered and full height otherwise, then slides it back.
 * updateAdapter replaces or refreshes the adapter based on owner settings, rewires item clicks to
 * post VenueListItemClickEvent on the injected Otto bus, and may open the list.
 */
package me.nortato.library.controllers;

import android.animation.Animator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Dimension;

import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;

public class VenueListController {

    private ListType currentListType = ListType.VENUES;
    /**
     * Milliseconds for both slide animations; toggleList also uses it to time the delayed reopen.
     */
    private int     animationsDuration = 300;

    protected boolean isOpen = true;

    public enum ListType {VENUEGROUPS, VENUES}

    @Inject Bus bus;

    protected ListView          listView;
    protected View              swipeRefreshLayout;
    protected VenueListAdapter  venueListAdapter;

    @Dimension(unit = Dimension.DP) private float cardHeight;

    public VenueListController(View swipeRefreshLayout) {
        // Asks the application component to fill the @Inject fields, which sets bus before any
        // click event is posted.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        this.swipeRefreshLayout = swipeRefreshLayout;
        listView = this.swipeRefreshLayout.findViewById(R.id.list);
        cardHeight = listView.getResources().getDimension(R.dimen.venue_card_height);
    }

    public void hideList() {
        Log.d("MapStuff", "VenueListController.hideList");
        if(!isOpen) return;

        isOpen = false;
        // Slides the container down by the full screen height so it ends off screen.
        swipeRefreshLayout.animate()
                .translationY(swipeRefreshLayout.getContext().getResources().getDisplayMetrics().heightPixels)
                .setDuration(animationsDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                    @Override public void onAnimationCancel(Animator animation) {}
                    // After the slide, the container becomes invisible and any filter is dropped,
                    // so the next showList starts from the full list.
                    @Override public void onAnimationEnd(Animator animation) {
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        clearFilter();
                    }
                });
    }

    public void showList() {
        Log.d("MapStuff", "VenueListController.showList filtered:" +  isFiltered());
        // Both operands are plain booleans, so this returns only when the list is open and
        // filtered; an open, unfiltered list still re-runs the sizing and the slide.
        if (isOpen & isFiltered()) return;
        isOpen = true;
        // Height is set before sliding in so that a filtered list appears one card tall.
        setListHeight();
        swipeRefreshLayout.animate()
                .translationY(0)
                .setDuration(animationsDuration)
                .setListener(null);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void toggleList() {
        if (isOpen) {
            // Open and filtered: hide first, then after 300 + 50 ms, once the slide-out is over,
            // clear the filter and reopen as the full list.
            if (isFiltered()) swipeRefreshLayout.postDelayed(()->{
                    clearFilter(); showList();
            }, animationsDuration + 50);
            hideList();
        } else {
            // Closed: drop the filter before opening so the full list shows.
            clearFilter();
            showList();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void scrollList() {
        // Scrolls 3000 pixels over 3000 ms.
        listView.smoothScrollBy(3000, 3000);
    }

    public void updateAdapter(ArrayList<Venue> venues, boolean isMapMarkerFilter) {
        Log.d("MapStuff", "VenueListController.updateAdapter searchMode:" + isMapMarkerFilter);
        if (listView == null) return;

        ListType newListType = currentListType;

        // The list type changes only when the owner id is selectable: a locked owner switches
        // VENUES to VENUEGROUPS, and an unlocked owner switches back.
        if (AppSettings.isOwnerIdSelectable()) {
            switch (currentListType) {
                case VENUES:
                    if (AppSettings.isOwnerLocked()) newListType = ListType.VENUEGROUPS;
                    break;
                case VENUEGROUPS:
                    if (!AppSettings.isOwnerLocked()) newListType = ListType.VENUES;
                    break;
            }
        }

        // List type changed or adapter null
        if (newListType != currentListType || venueListAdapter == null) {
            // A new adapter is built on a type change or when none exists yet; otherwise the
            // existing adapter just receives the new venues.
            currentListType = newListType;
            venueListAdapter = new VenueListAdapter(swipeRefreshLayout.getContext(), venues);
            listView.setAdapter(venueListAdapter);
        } else {
            venueListAdapter.setVenueList(venues);
        }

        // The listener is replaced on each call so that clicks read this call's venues list and
        // post the clicked venue on the bus.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position > venues.size()) return;
            VenueListItemClickEvent event = new VenueListItemClickEvent(venues.get(position));
            bus.post(event);
        });

        // | binds tighter than &&, so the list opens when venues is non-empty and either this is
        // not a map marker filter or the map is disabled.
        if (!venues.isEmpty() && !isMapMarkerFilter | AppSettings.isMapDisabled()) showList();
    }

    public void setFilter(Venue venue) {
        if (venueListAdapter != null) venueListAdapter.setCurrentFilter(venue);
    }

    public boolean isFiltered() {
        // Returns false while no adapter exists.
        return venueListAdapter != null && venueListAdapter.isFiltered();
    }

    private void clearFilter() {
        if (isFiltered()) venueListAdapter.clearFilter();
    }

    public void setListHeight() {
        ViewGroup.LayoutParams layoutParams = swipeRefreshLayout.getLayoutParams();
        layoutParams.height = isFiltered() ? (int) cardHeight: ViewGroup.LayoutParams.MATCH_PARENT;
        swipeRefreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Event posted on the bus for a clicked list item, carrying its venue.
     */
    public static class VenueListItemClickEvent {
        private Venue venue;

        public VenueListItemClickEvent(Venue venue) {
            this.venue = venue;
        }

        public Venue getVenue() {
            return venue;
        }

        public void setVenue(Venue venue) {
            this.venue = venue;
        }

    }

}
