/*
 * Binds a ModalFragment to its inflated layout; ButterKnife.bind in onCreateView does this through
 * this class. The constructor fills the image, title, message and button fields. It also sends
 * clicks on the button, the close view and the outside view to onCloseClick. The unbind method
 * clears the fields and listeners again, and it may be called only once.
 */
package me.nortato.library.fragments.modals;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private ModalFragment target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View buttonView;

    private View closeView;

    private View outsideView;

    @UiThread
    public ModalFragment_ViewBinding(final ModalFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout lacks the id, and the exception message names
        // the field.
        target.image = Utils.findRequiredViewAsType(source, R.id.modal_image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.modal_title, "field 'title'", AutoResizeTextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.modal_message, "field 'message'", AutoResizeTextView.class);
        // The button is both a bound field and a click target, so it is looked up once and then
        // cast to its field type.
        view = Utils.findRequiredView(source, R.id.modal_button, "field 'button' and method 'onCloseClick'");
        target.button = Utils.castView(view, R.id.modal_button, "field 'button'", AutoResizeTextView.class);
        buttonView = view;
        // A debouncing listener ignores a further click that arrives before the main thread has
        // finished handling the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.modal_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.modal_outside_view, "method 'onCloseClick'");
        outsideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModalFragment target = this.target;
        // A second call throws here, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.title = null;
        target.message = null;
        target.button = null;

        // Detaching the listeners stops the views from calling back into the fragment.
        buttonView.setOnClickListener(null);
        buttonView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        outsideView.setOnClickListener(null);
        outsideView = null;
    }
}
