/*
 * Reads the card screen's options from an Intent: a positive "payment_id" extra selects editing
 * that card, and a missing or non-positive one means adding a new card; "from_profile" defaults to
 * true when absent.
 */
package me.nortato.library.presenters;

import android.content.Intent;

public class CreditCardPresenterSettings {

    private int editCardId;
    private boolean fromProfile = true;

    int getEditCardId() { return editCardId; }
    /**
     * Any id of zero or less counts as new-card mode, including the default 0 used when the extra
     * is missing.
     */
    boolean isEditMode() { return editCardId > 0; }
    boolean isNewCardMode() { return !isEditMode(); }
    boolean isFromProfile() { return fromProfile; }

    private CreditCardPresenterSettings setEditCardId(int editCardId) {
        this.editCardId = editCardId;
        return this;
    }

    private CreditCardPresenterSettings setFromProfile(boolean fromProfile) {
        this.fromProfile = fromProfile;
        return this;
    }

    /**
     * The private chained setters only let the options be set from an Intent.
     */
    public static CreditCardPresenterSettings fromIntent(Intent intent) {
        return new CreditCardPresenterSettings()
                .setEditCardId(intent.getIntExtra("payment_id", 0))
                .setFromProfile(intent.getBooleanExtra("from_profile", true));
    }
}
