package me.nortato.library.other.modals;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ModalActivity;

/**
 * This is an implementation of the ModalController class
 * this will be able to handle displaying different modals at by constructing an intent and starting the activity
 */
public class ModalControllerImpl implements ModalController {

    /**
     * The modals hashmap is used to store the relevant error strings for different types of error
     * modals (PRODUCT_MISSING, EMPTY_MENU etc) so that they can be displayed by the modal activity
     */
    protected HashMap<Integer, Integer[]> modals = new HashMap<>();

    /**
     * Each entry is read by position in showModal. It must hold exactly four IDs in this order:
     * title string, description string, button string, drawable.
     */
    public ModalControllerImpl() {
        // Product missing initialiser
        modals.put(ModalController.PRODUCT_MISSING, new Integer[]{
                R.string.error_title_uhoh,
                R.string.product_find_error,
                R.string.ok,
                R.drawable.modal_warning});
    }

    @Override
    public void showModal(int error) {
        // Unregistered IDs show nothing and report nothing to the caller.
        if (!modals.containsKey(error)) {
            return;
        }

        Integer[] modalRes = modals.get(error);
        Context mContext = NortatoApplication.getContext();
        Intent modalActivityIntent = new Intent(mContext, ModalActivity.class);

        // Needed to start an activity from a non-activity context
        modalActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Pass in the resources to be used on the modal activity
        modalActivityIntent.putExtra("title", mContext.getString(modalRes[0]));
        modalActivityIntent.putExtra("desc", mContext.getString(modalRes[1]));
        modalActivityIntent.putExtra("button", mContext.getString(modalRes[2]));
        // The image goes over as a raw drawable resource ID. Only the three strings are resolved
        // to text here.
        modalActivityIntent.putExtra("image", modalRes[3]);
        // Both showModal overloads always set this flag to true.
        modalActivityIntent.putExtra("noClickEvent", true);

        // Start our modal activity to display the error to users
        mContext.startActivity(modalActivityIntent);
    }

    @Override
    public void showModal(String text) {
        // A null text shows no modal. An empty string still opens one with an empty description.
        if (text == null) {return;}

        Context mContext = NortatoApplication.getContext();
        Intent modalActivityIntent = new Intent(mContext, ModalActivity.class);

        // Needed to start an activity from a non-activity context
        modalActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Pass in the resources to be used on the modal activity
        modalActivityIntent.putExtra("title", mContext.getString(R.string.error_title_awkward));
        modalActivityIntent.putExtra("desc", text);
        modalActivityIntent.putExtra("button", mContext.getString(R.string.dismiss));
        modalActivityIntent.putExtra("image", R.drawable.modal_warning);
        modalActivityIntent.putExtra("noClickEvent", true);

        // Start our modal activity to display the error to users
        mContext.startActivity(modalActivityIntent);
    }
}
