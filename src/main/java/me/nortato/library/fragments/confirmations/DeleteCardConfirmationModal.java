/*
 * Builds a ConfirmationModalFragment that asks the user to confirm deleting a card. Its title,
 * message and confirm label come from string resources through the application context, and the
 * cancel label uses the shared cancel string. Confirming calls the callback's next with null, and
 * cancelling only dismisses. The caller must still show the returned fragment.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class DeleteCardConfirmationModal {
    public static ConfirmationModalFragment setOnConfirmListener(final Callback<Void> callback) {
        ConfirmationModalFragment confirmationFragment = new ConfirmationModalFragment();

        confirmationFragment.setTitle(getString(R.string.modal_delete_card_title));
        confirmationFragment.setMessage(getString(R.string.modal_delete_card_message));
        confirmationFragment.setCancelText(getString(R.string.cancel));
        confirmationFragment.setConfirmText(getString(R.string.modal_delete_card_confirm));

        confirmationFragment.setListener(new ConfirmationModalFragment.ConfirmationDialogListener() {
            @Override
            public void onConfirmClick() {
                callback.next(null);
            }

            @Override
            public void onCancelClick() {}
        });

        return confirmationFragment;
    }

    /**
     * Uses the application context because the fragment is not yet attached when the texts are
     * set.
     */
    private static String getString(int stringResourceId) {
        return NortatoApplication.getContext().getString(stringResourceId);
    }
}
