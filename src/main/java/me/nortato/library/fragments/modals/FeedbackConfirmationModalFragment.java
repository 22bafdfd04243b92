/*
 * Wraps a ModalFragment preset with the feedback-submitted title, message, OK button and happy
 * image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class FeedbackConfirmationModalFragment {
    ModalFragment modal = new ModalFragment();

    public FeedbackConfirmationModalFragment(){
        modal.setTitleString(R.string.feedbak_submitted);
        modal.setMessageString(R.string.no_secret);
        modal.setButtonString(R.string.modal_ok);
        modal.setImageDrawable(R.drawable.modal_happy);
        modal.setTAG("FeedbackConfirmationModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
