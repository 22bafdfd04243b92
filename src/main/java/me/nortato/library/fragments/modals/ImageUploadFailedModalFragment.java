/*
 * Wraps a ModalFragment preset with the upload-failure title, message, dismiss button and warning
 * image, with the texts resolved from resources when the wrapper is constructed.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ImageUploadFailedModalFragment {

    ModalFragment modal = new ModalFragment();

    public ImageUploadFailedModalFragment(){
        modal.setTitleString(R.string.woah);
        modal.setMessageString(R.string.upload_image_fail);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("ImageUploadFailedModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
