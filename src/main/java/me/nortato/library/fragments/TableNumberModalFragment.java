/*
 * Shows a modal where the user types a table number, then reports the result to a
 * TableNumberListener. The caller sets an optional starting number and a listener, then calls
 * show, which replaces the container content and pushes onto the back stack. onCreateView fills
 * the field and switches the keyboard, soft input mode and status bar into modal mode.
 * dismissFragment undoes those changes and pops the back stack. While the field is empty only the
 * cancel button is visible; once it has text only the confirm button is, and confirming validates
 * the text before reporting it.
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

import butterknife.BindBool;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * Fragment for entering a users table number.
 */
public class TableNumberModalFragment extends Fragment {

    @BindString(R.string.table) String table;
    @BindBool(R.bool.table_number_alpha) boolean allowAlphaInTable;

    @BindView(R.id.table_edit) EditText inputField;
    @BindView(R.id.table_confirm_button) MaterialRippleLayout confirmButton;
    @BindView(R.id.table_cancel_button) MaterialRippleLayout cancelButton;
    @BindView(R.id.table_confirm_button_text) AutoResizeTextView confirmButtonText;

    /**
     * Neither this value nor listener goes into the saved state, so both are null after the system
     * recreates the fragment. Set this before show, so that onCreateView can apply it.
     */
    private String tableNumber;
    private TableNumberListener listener;

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setListener(TableNumberListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.table_number_modal_fragment, null);
        ButterKnife.bind(this, v);

        Utils.showSoftKeyboard(getActivity());

        // setFilters replaces any filters the layout put on the field. With alpha off, the
        // layout's own input settings stay in force.
        if (allowAlphaInTable)
            inputField.setFilters(new InputFilter[] { Utils.getAlphaNumericFilter() });

        // Starts in the empty-field state. From here on, afterTextChanged keeps exactly one of the
        // two buttons visible.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        inputField.requestFocus();

        if (tableNumber != null) {
            // The bound text watcher fires here, so a preset number switches straight to the
            // confirm button with its label.
            inputField.setText(tableNumber);
            inputField.setSelection(inputField.getText().length());
        }
        Utils.setModalStatusBarColour(getActivity());
        // Lets the window resize above the keyboard while the modal is up. dismissFragment sets
        // SOFT_INPUT_ADJUST_NOTHING afterwards.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @OnTextChanged(value = R.id.table_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        if (s == null || s.length() == 0) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // If table holds "Table" and the user types 12, the label reads "Table 12".
            String confirmText = table + " " + s.toString();
            confirmButtonText.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.table_confirm_button)
    void onConfirmClick() {
        // Invalid input leaves the modal open and the listener is not called.
        if (!checkIfValidAndShowAnyErrors()) return;

        if (listener != null)
            listener.onTableNumberConfirmed(inputField.getText().toString());
        dismissFragment();
    }

    @OnClick({ R.id.table_cancel_button, R.id.table_outside_view })
    void onCancelClick() {
        // Cancel pops first and then notifies the listener. Confirm does it the other way round,
        // reading the field text before dismissing.
        dismissFragment();
        if (listener != null)
            listener.onTableNumberCancelled();
    }

    private boolean checkIfValidAndShowAnyErrors() {

        boolean valid = true;
        // Empty text is rejected only when alpha input is on. Non-empty text that parses to zero
        // is rejected, so "0", "00" and "-0" all fail, while "7" and "A1" pass.
        if (allowAlphaInTable && inputField.length() == 0) {
            Utils.showErrorToast(R.string.valid_table_num);
            valid = false;
        } else if (inputField.length() > 0 && parsesToZero(inputField.getText().toString())) {
            Utils.showErrorToast(R.string.valid_table_num);
            valid = false;
        }

        return valid;
    }

    // Non-numeric table numbers (allowed when alpha input is on) are never zero.
    private static boolean parsesToZero(String text) {
        try {
            return Integer.parseInt(text) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * popBackStack removes the top entry, which is the one show added, provided nothing else was
     * pushed since.
     */
    public void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Utils.hideKeyboard(getActivity());

        getFragmentManager().popBackStack();
    }

    /**
     * The tag lets callers find this fragment by name. Plain commit throws if the activity has
     * already saved its state.
     */
    public void show(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.container, this, "TableNumberModalFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public interface TableNumberListener {
        void onTableNumberConfirmed(String tableNumber);
        void onTableNumberCancelled();
    }
}
