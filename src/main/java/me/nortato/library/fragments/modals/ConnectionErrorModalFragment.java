/*
 * Wraps a ModalFragment preset with the connection title, error message, OK button and antenna
 * image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ConnectionErrorModalFragment {
    ModalFragment modal = new ModalFragment();

    public ConnectionErrorModalFragment() {
        modal.setTitleString(R.string.connection_title);
        modal.setMessageString(R.string.connection_error);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.modal_antenna);
        modal.setTAG("ConnectionErrorModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
