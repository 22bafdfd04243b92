/*
 * ScrollView that animates its own scrollY with an ObjectAnimator and ignores touches while that
 * animator runs. The single animator field is both the running scroll and the lock: smoothScroll
 * sets it, its end listener clears it, and both touch methods return false while it is set.
 */
package me.nortato.library.other.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that can scroll itself to a position over a set time and say when it got there.
 * While it does so it is locked: the user's touches do not scroll it.
 */
public class LockableScrollView extends ScrollView {

    private ObjectAnimator scrollAnimator;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls to y pixels over duration milliseconds, then tells the listener, which may be null.
     * A scroll still running is stopped where it is, and its listener is not told.
     */
    public void smoothScroll(int y, int duration, final SmoothScrollFinishedListener listener) {
        // Cancel calls onAnimationEnd, so the listeners are removed first; otherwise the replaced
        // scroll's listener would be told it had finished.
        if (scrollAnimator != null) {
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
        // The animator calls setScrollY through the "scrollY" property name, and ScrollView clamps
        // that value to its scroll range, so a y past the content ends at the bottom.
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollAnimator = null;
                if (listener != null) {
                    listener.onScrollFinished();
                }
            }
        });
        scrollAnimator.start();
    }

    private boolean isLocked() {
        return scrollAnimator != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the view neither intercepts nor handles touches, so they still reach its
        // children but never scroll it.
        return !isLocked() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isLocked() && super.onTouchEvent(ev);
    }

    public interface SmoothScrollFinishedListener {
        void onScrollFinished();
    }
}
