/*
 * Shows a reusable yes/no modal and reports the user's choice to a ConfirmationDialogListener. The
 * caller sets the title, message, button labels and image before show. onCreateView copies these
 * values into the views, and they are also written to the saved state, so a recreated fragment
 * shows the same content. The listener is not saved, so after recreation a choice only dismisses
 * the modal. show replaces the container content and pushes onto the back stack. Both choices pop
 * it and restore the activity status bar colour before calling the listener.
 */
package me.nortato.library.fragments.confirmations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ConfirmationModalFragment extends Fragment {

    @BindView(R.id.btn_no) AutoResizeTextView cancelButton;
    @BindView(R.id.btn_yes) AutoResizeTextView confirmButton;
    @BindView(R.id.dialog_message) AutoResizeTextView message;
    @BindView(R.id.dialog_title) AutoResizeTextView title;
    @BindView(R.id.dialog_image) ImageView image;

    /**
     * This image is used when setImage is never called.
     */
    private int imageRes = R.drawable.modal_warning;

    private String messageText;
    private String titleText;

    private String confirmText;
    private String cancelText;

    private ConfirmationDialogListener listener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ConfirmationModalFragment() {}

    /**
     * These setters only reach the views if they are called before onCreateView runs.
     */
    public void setTitle(String title) { this.titleText = title; }

    public void setMessage(String message) { this.messageText  = message; }

    public void setCancelText(String cancel) { this.cancelText = cancel; }

    public void setConfirmText(String confirm) { this.confirmText = confirm; }

    public void setImage(int imageRes) { this.imageRes = imageRes; }

    public void setListener(ConfirmationDialogListener listener) { this.listener = listener; }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system gets its texts and image back from the saved state.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("title");
            messageText = savedInstanceState.getString("message");
            cancelText = savedInstanceState.getString("cancel");
            confirmText = savedInstanceState.getString("confirm");
            imageRes = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("title", titleText);
        outState.putString("message", messageText);
        outState.putString("cancel", cancelText);
        outState.putString("confirm", confirmText);
        outState.putInt("image", imageRes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager adds the view to container itself, so it is not attached here.
        View view =  inflater.inflate(R.layout.confirmation_modal_fragment, container, false);
        ButterKnife.bind(this, view);

        title.setText(titleText);
        message.setText(messageText);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        image.setImageResource(imageRes);

        Utils.setModalStatusBarColour(getActivity());

        return view;
    }

    public void show(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.container, this, "ConfirmationModalFragment");
        transaction.addToBackStack(null);
        // Unlike the pop in dismissFragment, this does not throw if the activity state was
        // already saved. In that case the transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @OnClick(R.id.btn_yes)
    void onConfirmClick() {
        // popBackStack is asynchronous, so the listener runs while this fragment is still in
        // place.
        dismissFragment();
        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    /**
     * btn_no and dialog_outside_view both lead here, so either one counts as a cancel.
     */
    @OnClick({ R.id.btn_no, R.id.dialog_outside_view })
    void onCancelClick() {
        dismissFragment();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getFragmentManager().popBackStack();
    }

    public interface ConfirmationDialogListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
