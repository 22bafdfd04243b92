/*
 * Full-screen modal that shows an image, a title, a message and one button, configured through
 * setters before it is shown. The int setter overloads turn string resources into text at once,
 * and the string overloads store the text as given. The show method replaces the contents of the
 * activity container and pushes that change onto the back stack. The button, the close view and
 * the outside view all run the optional callback and then pop the stack. The texts and the image
 * id are kept across recreation through the saved instance state.
 */
package me.nortato.library.fragments.modals;

import android.content.Context;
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

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalFragment extends Fragment {

    String titleString;
    String messageString;
    String buttonString;
    int imageResource;
    /**
     * Runs from onCloseClick before the modal pops itself; when it is null, closing only dismisses
     * the modal.
     */
    private Callback<Void> callback;

    @BindView(R.id.modal_image) ImageView image;
    @BindView(R.id.modal_title) AutoResizeTextView title;
    @BindView(R.id.modal_message) AutoResizeTextView message;
    @BindView(R.id.modal_button) AutoResizeTextView button;

    /**
     * Tag under which show adds the fragment; each wrapper sets its own tag.
     */
    protected String TAG = "ModalFragment";

    public void setTAG(String tag) {
        this.TAG = tag;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    /**
     * The int overloads resolve the resource immediately through the application context, so the
     * stored text is fixed in the locale that is current when the setter is called.
     */
    public void setTitleString(int titleRes) {
        this.titleString = getStringFromRes(titleRes);
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public void setMessageString(int messageRes) {
        this.messageString = getStringFromRes(messageRes);
    }

    public void setButtonString(String buttonString) {
        this.buttonString = buttonString;
    }

    public void setButtonString(int buttonRes) {
        this.buttonString = getStringFromRes(buttonRes);
    }

    public void setImageDrawable(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setCallback(Callback<Void> callback) {
        this.callback = callback;
    }

    private String getStringFromRes(int res){
        Context context = NortatoApplication.getContext();
        return context.getString(res);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system gets its texts and image back from the saved state.
        if (savedInstanceState != null) {
            titleString = savedInstanceState.getString("title");
            messageString = savedInstanceState.getString("message");
            buttonString = savedInstanceState.getString("button");
            imageResource = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", titleString);
        outState.putString("message", messageString);
        outState.putString("button", buttonString);
        outState.putInt("image", imageResource);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views, so the bound fields are set at this point.
        image.setImageResource(imageResource);
        title.setText(titleString);
        message.setText(messageString);
        button.setText(buttonString);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modal_fragment, container, false);
        ButterKnife.bind(this, view);
        // Switches the status bar to the modal colour; dismissFragment switches it back.
        Utils.setModalStatusBarColour(getActivity());
        return view;
    }

    @OnClick({R.id.modal_button, R.id.modal_close, R.id.modal_outside_view})
    void onCloseClick(){
        // Only the button is disabled here; the close view and the outside view stay clickable.
        button.setEnabled(false);
        if (callback != null) callback.next(null);
        dismissFragment();
    }

    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        try {
            // Reverses the transaction that show pushed, which restores whatever the container
            // held before. If the state is already saved, the pop throws and the modal stays on
            // screen.
            getFragmentManager().popBackStackImmediate();
        } catch (IllegalStateException e){
            return;
        }
    }

    public void show(FragmentManager fragmentManager){
        try{
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // The replace removes whatever is in the container, and adding the change to the back
            // stack lets dismissFragment restore it. A commit made after the state is saved
            // throws, and the modal is then simply not shown.
            transaction.replace(R.id.container, this, TAG);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e){
            return;
        }
    }
}
