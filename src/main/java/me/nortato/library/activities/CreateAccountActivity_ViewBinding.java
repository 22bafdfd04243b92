/*
 * Binds the views of a CreateAccountActivity by id and wires their callbacks, then undoes both in
 * unbind. The constructor looks up the signup button, pager, page indicator and optional exit view
 * under a root view and stores them in the activity's fields. It attaches listeners that forward
 * clicks and page selections to activity methods, and keeps each listened-to view in its own field
 * so unbind can detach the same listeners later. unbind may run only once after construction; a
 * second call throws.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.viewpagerindicator.CirclePageIndicator;

import me.nortato.library.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {

    private CreateAccountActivity target;

    @UiThread
    public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
        // The one-argument form searches from the window's decor view, so every view in the
        // activity's content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field if the id is missing, so a layout
        // without the signup button fails here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.signup_button, "field 'createUserButton'");
        target.createUserButton = Utils.castView(view, R.id.signup_button, "field 'createUserButton'", MaterialRippleLayout.class);
        // Kept so unbind can clear the click listener on this same view.
        signupButtonView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // calls onStartUsingNortatoClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onStartUsingNortatoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.signup_pager, "field 'viewPager'");
        target.viewPager = Utils.castView(view, R.id.signup_pager, "field 'viewPager'", ViewPager.class);
        signupPagerView = view;
        // Only onPageSelected forwards to the activity; scroll callbacks do nothing. The instance
        // is stored so unbind can remove exactly this listener.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);

        // The indicator gets no listener, so no view field is kept for it and unbind only clears
        // the activity's field.
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", CirclePageIndicator.class);

        // The exit view is optional: plain findViewById returns null when the layout lacks it, and
        // then no listener is set and signupExitView stays null.
        view = source.findViewById(R.id.signup_exit);
        if (view != null) {
            signupExitView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onExitClick();
                }
            });
        }

        Context context = source.getContext();
        target.greenColor = ContextCompat.getColor(context, R.color.green);
    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    private View signupButtonView;

    private View signupPagerView;

    private View signupExitView;

    @Override
    @CallSuper
    public void unbind() {
        CreateAccountActivity target = this.target;
        // Clearing target right after this check makes any second call throw instead of touching
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createUserButton = null;
        target.viewPager = null;
        target.pageIndicator = null;

        signupButtonView.setOnClickListener(null);
        signupButtonView = null;

        ((ViewPager) signupPagerView).removeOnPageChangeListener(pageChangeListener);
        // The anonymous listener captures the activity, so the reference is dropped once the
        // listener has been removed from the pager.
        pageChangeListener = null;
        signupPagerView = null;

        // This mirrors the optional lookup in the constructor; without the null check, a layout
        // with no exit view would crash here.
        if (signupExitView != null) {
            signupExitView.setOnClickListener(null);
            signupExitView = null;
        }
    }
}
