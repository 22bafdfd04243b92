/*
 * The caller sets the current address and the listener, then calls show, which replaces the
 * container's content and adds a back-stack entry. onCreateView fills the fields, hides those the
 * country does not use and switches the window to resize mode. onConfirmClick builds a fresh
 * DeliveryAddress from the fields and flags invalid ones through showValidity. Only when every
 * field passes does it notify the listener and start animateOut, whose end callback runs
 * dismissFragment to restore the soft-input mode, hide the keyboard and take the fragment off
 * screen.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.R;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.other.Utils;

/**
 * Lets the user confirm or correct the delivery address: unit, street, city and postcode, as far
 * as Utils.getAddressFieldsForCountryCode asks for them. A valid address is reported through
 * AddressConfirmListener, and the fragment then slides out and removes itself.
 */
public class DeliveryAddressFragment extends Fragment {

    @BindView(R.id.delivery_unit_edit) EditText unitNumberEdit;
    @BindView(R.id.delivery_street_edit) EditText streetAddressEdit;
    @BindView(R.id.delivery_city_edit) EditText cityEdit;
    @BindView(R.id.delivery_postcode_edit) EditText postCodeEdit;

    @BindString(R.string.delivery_address_invalid) String invalidField;

    /**
     * Read when filling the fields and again at confirm, where its state, country and coordinates
     * carry over into the new address.
     */
    private DeliveryAddress currentAddress;
    /**
     * onConfirmClick calls it without a null check, so it must be set before the user can confirm.
     */
    private AddressConfirmListener listener;

    public interface AddressConfirmListener {
        void onAddressConfirmed(DeliveryAddress deliveryAddress);
    }

    public void setListener(AddressConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before onCreateView for the address to fill the fields. Null leaves them
     * empty.
     */
    public void setCurrentAddress(DeliveryAddress currentAddress) {
        this.currentAddress = currentAddress;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_address_fragment, container, false);
        ButterKnife.bind(this, view);

        // Stays null when there is no current address, and that null is what
        // getAddressFieldsForCountryCode receives.
        String countryCode = null;
        if (currentAddress != null) {
            countryCode = currentAddress.getCountryCode();
            unitNumberEdit.setText(currentAddress.getUnitNumber());
            streetAddressEdit.setText(currentAddress.getStreetAddress());
            cityEdit.setText(currentAddress.getCity());
            postCodeEdit.setText(currentAddress.getPostCode());
        }

        // Fields the address's country does not use are hidden, and the validity map skips them.
        ArrayList<String> fields = Utils.getAddressFieldsForCountryCode(countryCode);
        // Only the unit and postcode fields are toggled; street and city are always shown.
        unitNumberEdit.setVisibility(fields.contains("unitNumber") ? View.VISIBLE : View.GONE);
        postCodeEdit.setVisibility(fields.contains("postCode") ? View.VISIBLE : View.GONE);

        // Focus goes to the street field, which is shown for every country.
        streetAddressEdit.requestFocus();
        Utils.showSoftKeyboard(getActivity());
        // Resize mode lets the layout shrink above the keyboard. dismissFragment restores
        // ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    @OnClick(R.id.delivery_address_confirm)
    void onConfirmClick() {
        // A new address keeps the location, state and country of the current one; the typed
        // fields replace the rest.
        DeliveryAddress address = new DeliveryAddress();
        if (currentAddress != null) {
            address.setState(currentAddress.getState())
                    .setCountryCode(currentAddress.getCountryCode());
            // Coordinates carry over only as a pair: if either is null, neither is set.
            if (currentAddress.getLatitude() != null && currentAddress.getLongitude() != null) {
                address.setLatitude(currentAddress.getLatitude())
                        .setLongitude(currentAddress.getLongitude());
            }
        }
        // Trimming turns a field of only spaces into an empty string, and the trimmed value is
        // what gets validated and sent.
        String unitNumber = unitNumberEdit.getText().toString().trim();
        String streetAddress = streetAddressEdit.getText().toString().trim();
        address.setUnitNumber(unitNumber)
                .setStreetAddress(streetAddress)
                .setCity(cityEdit.getText().toString().trim())
                .setPostCode(postCodeEdit.getText().toString().trim())
                // street1 and street2 are what the order sends; the unit goes second.
                .setStreet1(streetAddress)
                .setStreet2(unitNumber);

        HashMap<String, Boolean> validity = address.getValidityMap();
        // Every field is checked without stopping at the first failure, so all invalid fields get
        // their error at once. For example, unit valid and street invalid make valid true and then
        // false, and city and postcode still have their error state updated.
        boolean valid = true;
        valid &= showValidity(unitNumberEdit, validity.get("unitNumber"));
        valid &= showValidity(streetAddressEdit, validity.get("streetAddress"));
        valid &= showValidity(cityEdit, validity.get("city"));
        valid &= showValidity(postCodeEdit, validity.get("postCode"));
        // Returning leaves the fragment on screen with the errors shown and the listener not
        // called.
        if (!valid) return;

        // The listener runs before the slide-out starts, so it is notified even when there is no
        // view to animate and the fragment is never dismissed.
        listener.onAddressConfirmed(address);
        animateOut();
    }

    /**
     * A field missing from the validity map (not used for this country) counts as valid.
     */
    private boolean showValidity(EditText field, Boolean fieldValid) {
        if (fieldValid == null || fieldValid) {
            // A null error also clears an error shown by an earlier failed confirm.
            field.setError(null);
            return true;
        }
        field.setError(invalidField);
        return false;
    }

    /**
     * Reached only from the slide-out's end callback.
     */
    private void dismissFragment() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Utils.hideKeyboard(getActivity());
        // The entry added by show() is popped while this fragment is what the container shows. A
        // fragment shown over it during the slide-out has replaced it and keeps its own entry.
        if (getFragmentManager().findFragmentById(R.id.container) == this) {
            getFragmentManager().popBackStack();
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void animateOut() {
        Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_slide_out);
        // Dismissal waits for the end callback, so the fragment stays in the container for the
        // whole slide-out.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Without a view no animation runs and the fragment stays.
        if (this.getView() != null) {
            this.getView().startAnimation(animOut);
        }
    }

    /**
     * The back-stack entry added here is the one dismissFragment pops; back navigation can also
     * pop it.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
                .replace(R.id.container, this, "DeliveryAddressFragment")
                .addToBackStack(null)
                .commit();
    }
}
