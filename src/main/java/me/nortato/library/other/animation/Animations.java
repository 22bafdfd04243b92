/*
 * Fades views in and out with ViewPropertyAnimator; both methods cancel any running fade first, so
 * only the latest call decides the view's final state.
 */
package me.nortato.library.other.animation;

import android.view.View;

/**
 * Short alpha fades that also set visibility: fadeIn makes the view VISIBLE before fading it in,
 * fadeOut makes it GONE once the fade has finished. A new fade cancels the one running on the
 * same view, so a cancelled fade-out never hides a view that is fading back in.
 */
public class Animations {

    private static final long FADE_DURATION = 150;

    private Animations() {

    }

    public static void fadeIn(View view) {
        view.animate().cancel();
        // A view that is already VISIBLE, even partway through a cancelled fade-out, fades up from
        // its current alpha instead of jumping to 0.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1.0f).setDuration(FADE_DURATION);
    }

    public static void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0.0f).setDuration(FADE_DURATION).withEndAction(() -> view.setVisibility(View.GONE));
    }
}
