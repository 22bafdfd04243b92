/*
 * Builds a ConfirmationModalFragment that asks whether to clear the current order. It sets texts
 * from string resources and replaces the default warning image with the basket drawable.
 * Confirming calls the callback's next with null, while cancelling only dismisses the modal. The
 * caller must still show the returned fragment.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class EmptyOrderConfirmationModal {
    public static ConfirmationModalFragment setOnConfirmListener(final Callback<Void> callback) {
        ConfirmationModalFragment confirmationFragment = new ConfirmationModalFragment();

        confirmationFragment.setTitle(getString(R.string.clear_order_title));
        confirmationFragment.setMessage(getString(R.string.have_we_done_something));
        confirmationFragment.setCancelText(getString(R.string.cancel));
        confirmationFragment.setConfirmText(getString(R.string.clear_order));
        confirmationFragment.setImage(R.drawable.modal_basket);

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
     * Reads strings through the application context, because the fragment has no activity yet.
     */
    private static String getString(int stringResourceId) {
        return NortatoApplication.getContext().getString(stringResourceId);
    }
}
