/*
 * Dialog whose whole content is an indeterminate ProgressBar on a transparent window with no
 * title.
 */
package me.nortato.library.other.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress wheel on a clear window, shown over the screen while work is in progress.
 * Showing, dismissing and cancelability are the Dialog's own.
 */
public class NortatoProgressDialog extends Dialog {

    public NortatoProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android refuses window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background leaves only the wheel visible over the screen behind
            // it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
