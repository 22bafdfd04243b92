/*
 * Wraps a ModalFragment preset with the menu-loading failure title, message, dismiss button and
 * warning image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ErrorLoadingMenuModalFragment {
    ModalFragment modal = new ModalFragment();

    public ErrorLoadingMenuModalFragment(){
        modal.setTitleString(R.string.error_title_awkward);
        modal.setMessageString(R.string.behind_the_scenes);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("ErrorLoadingMenuModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
