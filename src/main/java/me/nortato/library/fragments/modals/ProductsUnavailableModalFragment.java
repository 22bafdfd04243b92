/*
 * Wraps a ModalFragment that tells the user some products are now unavailable. The title, button
 * and image are fixed, and setMissingProducts supplies the message.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class ProductsUnavailableModalFragment {

    ModalFragment modal = new ModalFragment();

    public ProductsUnavailableModalFragment() {
        modal.setTitleString(R.string.oh_no);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.modal_unhappy);
        modal.setTAG("ProductsUnavailableModalFragment");
    }

    public ProductsUnavailableModalFragment setMissingProducts(String productList) {
        // The message is the resource text followed directly by productList and a trailing space,
        // with no separator added. Without this call, the message stays unset.
        String message = NortatoApplication.getContext().getString(R.string.items_now_unavailable);
        message += productList + " ";
        modal.setMessageString(message);
        return this;
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }
}
