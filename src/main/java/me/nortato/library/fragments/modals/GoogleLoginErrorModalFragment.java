/*
 * Wraps a ModalFragment preset with the title, message, OK button and warning image for a failed
 * sign-in, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class GoogleLoginErrorModalFragment {
    ModalFragment modal = new ModalFragment();

    public GoogleLoginErrorModalFragment() {
        modal.setTitleString(R.string.error_title_uhoh);
        modal.setMessageString(R.string.google_play_returned_error_desc);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("GoogleLoginErrorModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
