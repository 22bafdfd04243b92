/*
 * Wraps a ModalFragment preset with the empty-menu title, message, OK button and empty-menu image,
 * with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class EmptyMenuModalFragment {

    ModalFragment modal = new ModalFragment();

    public EmptyMenuModalFragment() {
        modal.setTitleString(R.string.error_title_empty_menu);
        modal.setMessageString(R.string.empty_menu);
        modal.setButtonString(R.string.modal_ok);
        modal.setImageDrawable(R.drawable.modal_empty_menu);
        modal.setTAG("ErrorLoadingMenuModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
