/*
 * Wraps a ModalFragment preset with the crop-failure title, message, dismiss button and warning
 * image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class CropFailedModalFragment {
    ModalFragment modal = new ModalFragment();

    public CropFailedModalFragment(){
        modal.setTitleString(R.string.woah);
        modal.setMessageString(R.string.crop_fail);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("CropFailedModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
