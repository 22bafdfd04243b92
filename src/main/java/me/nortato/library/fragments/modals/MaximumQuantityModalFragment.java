/*
 * Wraps a ModalFragment preset with the maximum-quantity title, message, dismiss button and happy
 * image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class MaximumQuantityModalFragment {
    ModalFragment modal = new ModalFragment();

    public MaximumQuantityModalFragment() {
        modal.setTitleString(R.string.got_products);
        modal.setMessageString(R.string.intervention);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_happy);
        modal.setTAG("MaximumQuantityModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
