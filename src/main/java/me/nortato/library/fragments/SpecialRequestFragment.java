/*
 * Shows a note-entry screen that slides up into R.id.container and reports the typed note through
 * NoteConfirmListener. show() replaces the container and adds a back stack entry. setCurrentNote,
 * called before the view is created, pre-fills the text box. Confirm reports the typed text and
 * cancel reports an empty string. Both then run the slide-out animation, whose end hides the
 * keyboard and removes the fragment.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SpecialRequestFragment extends Fragment {

	@BindView(R.id.special_request_cancel)
	AutoResizeTextView cancel;

	@BindView(R.id.special_request_confirm)
	AutoResizeTextView confirm;

	@BindView(R.id.special_request_note)
	EditText noteEdit;

	private String note;
	/**
	 * Called on confirm and on cancel, so it must be set before either button is tapped.
	 */
	private NoteConfirmListener listener;

	public interface NoteConfirmListener {
		void onNoteConfirmed(String note);
	}

	public void setListener(NoteConfirmListener listener) {
		this.listener = listener;
	}


	/**
	 * Only takes effect if called before onCreateView, which copies it into the text box.
	 */
	public void setCurrentNote(String note) {
		this.note = note;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.special_request_fragment, container, false);
		// Fills the @BindView fields and wires the @OnClick methods to this view.
		ButterKnife.bind(this, view);
		// If we have a current note then place it in edit text
		noteEdit.setText(note);
		noteEdit.requestFocus();
		Utils.showSoftKeyboard(getActivity());
		// Resizes the window around the keyboard while the note is open. dismissFragment restores
		// SOFT_INPUT_ADJUST_NOTHING.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return view;
	}

	@OnClick(R.id.special_request_confirm)
	void onConfirmClick() {
		String note = this.noteEdit.getText().toString();
		listener.onNoteConfirmed(note);
		animateOut();
	}

	@OnClick(R.id.special_request_cancel)
	void onClearClick() {
		// Cancel reports an empty note, so the listener sees the same value as confirming an empty
		// box.
		listener.onNoteConfirmed("");
		animateOut();
	}

	private void dismissFragment() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		Utils.hideKeyboard(getActivity());
		// Removal waits for the slide-out animation to end so the animation stays visible.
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
		// With no view, no animation runs and onAnimationEnd never fires, so the fragment is not
		// dismissed.
		if (this.getView() != null) {
			this.getView().startAnimation(animOut);
		}
	}

	public void show(FragmentManager fragmentManager) {
		// Tagged "SpecialRequestFragment" and added to the back stack, so that dismissFragment can
		// pop this transaction.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
				.replace(R.id.container, this, "SpecialRequestFragment")
				.addToBackStack(null)
				.commit();
	}
}
