/*
 * An EditText whose cursor cannot leave the end of its text and whose select-all does nothing.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class UnselectableEditText extends EditText {

	public UnselectableEditText(Context context) {
		super(context);
	}

	public UnselectableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnselectableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Keeps the cursor pinned at the end of the text
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		CharSequence text = getText();
		if (text != null) {
			if (selStart != text.length() || selEnd != text.length()) {
				// setSelection fires this method again with both ends at the length, which then
				// reaches super.
				setSelection(text.length(), text.length());
				return;
			}
		}

		super.onSelectionChanged(selStart, selEnd);
	}

	/**
	 * Empty override so a select-all request leaves the selection unchanged.
	 */
	@Override
	public void selectAll() {}
}
