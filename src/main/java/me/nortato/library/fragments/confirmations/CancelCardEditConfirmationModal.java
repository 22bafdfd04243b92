/*
 * Builds a ConfirmationModalFragment that asks whether to abandon editing a card. Its title,
 * message and both button labels come from string resources through the application context.
 * Confirming calls the callback's next with null; cancelling does nothing beyond the fragment's
 * own dismissal. The caller must still show the returned fragment.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class CancelCardEditConfirmationModal {
    public static ConfirmationModalFragment setOnConfirmListener(final Callback<Void> callback) {
        ConfirmationModalFragment confirmationFragment = new ConfirmationModalFragment();

        confirmationFragment.setTitle(getString(R.string.modal_card_edit_cancel_title));
        confirmationFragment.setMessage(getString(R.string.modal_card_edit_cancel_message));
        confirmationFragment.setCancelText(getString(R.string.modal_card_edit_cancel_continue));
        confirmationFragment.setConfirmText(getString(R.string.modal_card_edit_cancel_confirm));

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
     * The application context is used because the new fragment is not yet attached to an activity.
     */
    private static String getString(int stringResourceId) {
        return NortatoApplication.getContext().getString(stringResourceId);
    }
}
