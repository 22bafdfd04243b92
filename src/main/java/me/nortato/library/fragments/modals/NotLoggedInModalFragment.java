/*
 * Wraps a ModalFragment preset for a signed-out user. An optional callback runs when any close
 * target is clicked, before the modal is popped.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class NotLoggedInModalFragment {
    ModalFragment modal = new ModalFragment();

    public NotLoggedInModalFragment(){
        modal.setTitleString(R.string.where_did_you_go);
        modal.setMessageString(R.string.log_back_in);
        modal.setButtonString(R.string.whoops);
        modal.setImageDrawable(R.drawable.modal_lock);
        modal.setTAG("NotLoggedInModalFragment");
    }

    public NotLoggedInModalFragment setCallback(Callback<Void> callback){
        modal.setCallback(callback);
        return this;
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
