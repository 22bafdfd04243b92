/*
 * Wraps a ModalFragment for a venue that is closed or not yet open. The constructor fills in the
 * closed-venue texts with a default venue name from resources. The setVenueName method can then
 * switch the modal to the coming-soon variant or insert a real venue name.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class VenueClosedModalFragment {
    ModalFragment modal = new ModalFragment();

    /**
     * Read only when the modal closes, so setCallback works whether it is called before or after
     * show.
     */
    Callback<Void> callback;

    public VenueClosedModalFragment(){
        String venueName = NortatoApplication.getContext().getString(R.string.modal_offline_venue_name);
        modal.setTitleString(R.string.modal_offline_title);
        modal.setMessageString(NortatoApplication.getContext().getString(R.string.modal_offline_msg, venueName));
        modal.setImageDrawable(R.drawable.modal_closed);
        modal.setButtonString(R.string.ok);
        modal.setTAG("VenueClosedModalFragment");

        // The modal always gets this forwarding callback, so the caller's callback set later is
        // still reached through the outer field.
        modal.setCallback(new Callback<Void>() {
            @Override
            public void next(Void param) {
                if (VenueClosedModalFragment.this.callback != null) VenueClosedModalFragment.this.callback.next(null);
            }
        });
    }

    public VenueClosedModalFragment setVenueName(String name, boolean comingSoon){
        // When comingSoon is true, the title is formatted with the name, and the message and image
        // are swapped for the coming-soon versions. Otherwise the closed title and image stay, and
        // only the message is reformatted with the name.
        if (comingSoon){
            modal.setTitleString(NortatoApplication.getContext().getString(R.string.modal_coming_soon_title, name));
            modal.setMessageString(R.string.modal_coming_soon_msg);
            modal.setImageDrawable(R.drawable.modal_started);
        }

        else modal.setMessageString(NortatoApplication.getContext().getString(R.string.modal_offline_msg, name));

        return this;
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

    public VenueClosedModalFragment setCallback(Callback<Void> callback){
        this.callback = callback;
        return this;
    }
}
