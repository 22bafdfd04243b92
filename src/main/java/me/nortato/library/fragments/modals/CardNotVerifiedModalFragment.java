/*
 * Shows a failure modal for a payment card that could not be added, using the caller's message
 * when one is given and fixed resource texts otherwise.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class CardNotVerifiedModalFragment {
    ModalFragment modal = new ModalFragment();

    public CardNotVerifiedModalFragment(String message){
        modal.setTitleString(R.string.error_title_uhoh);
        // A null message falls back to the card-failure resource text, while an empty string is
        // shown as it is.
        if (message != null) modal.setMessageString(message);
        else  modal.setMessageString(R.string.adding_payment_card_failed);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_unhappy);
        modal.setTAG("CardNotVerifiedModalFragment");
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
