/*
 * The caller sets the order, venueId and listener, then show fades the fragment into the container
 * and adds a back-stack entry. onCreateView limits the input length, prefills any existing voucher
 * code, and switches the status bar and keyboard mode to the modal style. afterTextChanged keeps
 * the title and the confirm and clear buttons in step with the text. Confirm posts the code
 * through DiscountCodeHttp and reports it only on success; clear reports null and an outside tap
 * reports cancellation. Every exit goes through dismissFragment, which restores the activity's
 * status bar and ADJUST_NOTHING and pops the back stack.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.order.DiscountCodeHttp;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * Fragment for entering a voucher code. The code is checked with the server for the venue before
 * it is reported through DiscountCodeListener; the discount itself comes from the next order
 * validation.
 */
public class DiscountCodeModalFragment extends Fragment {

    /**
     * Maximum number of characters the field accepts, applied as an InputFilter in onCreateView.
     */
    @BindInt(R.integer.discount_code_length) int discountCodeMaxLength;
    @BindString(R.string.submit) String submit;

    @BindView(R.id.discount_edit) EditText inputField;
    @BindView(R.id.discount_confirm_button) MaterialRippleLayout confirmButton;
    @BindView(R.id.discount_cancel_button) MaterialRippleLayout cancelButton;
    @BindView(R.id.discount_confirm_button_text) AutoResizeTextView confirmButtonText;
    @BindView(R.id.discount_title) AutoResizeTextView title;

    /**
     * Only read in onCreateView to prefill the field; null means nothing is prefilled.
     */
    private Order order;
    /**
     * Stays 0 if never set, and is sent with the code to the server.
     */
    private int venueId;
    private DiscountCodeListener listener;

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setListener(DiscountCodeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.discount_code_modal_fragment, container, false);
        ButterKnife.bind(this, v);

        Utils.showSoftKeyboard(getActivity());

        // The length filter cuts typed or pasted text beyond the limit, and it also applies to the
        // setText prefill below, so a longer stored code is shortened.
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(discountCodeMaxLength) });

        // Start in the empty state. The setText below fires afterTextChanged, which swaps in the
        // confirm button when the order already has a code.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        inputField.requestFocus();

        if (order != null && order.getVoucherCode() != null) {
            inputField.setText(order.getVoucherCode());
            // Puts the caret at the end so that typing continues after the prefilled code.
            inputField.setSelection(inputField.getText().length());
        }
        Utils.setModalStatusBarColour(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @OnTextChanged(value = R.id.discount_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Typing again clears a rejection shown in the title.
        title.setText(R.string.discount_code_title);
        // Exactly one of confirm and clear is visible: clear while the field is empty, confirm
        // otherwise.
        if (s == null || s.length() == 0) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // With the text ABC, the button reads the submit string, a space, then ABC.
            String confirmText = submit + " " + s.toString();
            confirmButtonText.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.discount_confirm_button)
    void onConfirmClick() {
        // Trimmed, so surrounding spaces in the field are not sent or reported.
        final String code = inputField.getText().toString().trim();
        // A code the server rejects keeps the modal open with the rejection in the title.
        DiscountCodeHttp.postDiscountCode(new DiscountCode(code, venueId), response -> {
            if (listener != null)
                listener.onDiscountCodeConfirmed(code);
            dismissFragment();
        }, error -> title.setText(R.string.discount_code_invalid));
    }

    /**
     * The clear button shows while the field is empty; it removes any code from the order.
     */
    @OnClick(R.id.discount_cancel_button)
    void onClearCodeClick() {
        // popBackStack is asynchronous, so the fragment is still attached when the listener runs
        // right after.
        dismissFragment();
        if (listener != null)
            listener.onDiscountCodeConfirmed(null);
    }

    @OnClick(R.id.discount_outside_view)
    void onBackgroundClick() {
        dismissFragment();
        if (listener != null)
            listener.onDiscountCodeCancelled();
    }

    /**
     * Needs an attached activity and fragment manager, since both are dereferenced without checks.
     */
    public void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Utils.hideKeyboard(getActivity());

        // Pops the entry added by show. The removal is queued, not immediate.
        getFragmentManager().popBackStack();
    }

    public void show(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.container, this, "DiscountCodeModalFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * onDiscountCodeConfirmed receives null when the clear button was used.
     * onDiscountCodeCancelled reports an outside tap.
     */
    public interface DiscountCodeListener {
        void onDiscountCodeConfirmed(String code);
        void onDiscountCodeCancelled();
    }
}
