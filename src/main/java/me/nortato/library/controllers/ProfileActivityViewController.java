/*
 * Drives the profile screen's collapsing header and its switch between view and edit modes. A
 * scroll listener turns the scroll offset into a factor from 1 down to 0. That factor moves the
 * header, shrinks the profile image, and shrinks and recolours the name. Edit and normal modes
 * swap which cards and buttons show, and they use smooth scrolls to collapse or expand the header.
 * The scrollListenerActive flag links the two: edit mode turns it off once the header is collapsed
 * so the header stays put, and each mode change turns it back on before scrolling.
 */
package me.nortato.library.controllers;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProfileActivityViewController {

    private final static int  HEADER_HEIGHT_COLLAPSED   = Utils.dipToPx(56);
    private final static int  HEADER_HEIGHT_EXPANDED    = Utils.dipToPx(200);
    private final static int  PADDING_UNDER_HEADER      = Utils.dipToPx(20);
    /**
     * Negative: how far the header moves up at full collapse, 56 − 200 = −144 dp before conversion
     * to pixels.
     */
    private final static int  MIN_HEADER_TRANSLATION    = HEADER_HEIGHT_COLLAPSED - HEADER_HEIGHT_EXPANDED;
    private static final int SMOOTH_SCROLL_DURATION     = 500;

    @BindView(R.id.profile_user_image)      SimpleDraweeView image;
    @BindView(R.id.profile_user_name)       TextView name;
    @BindView(R.id.profile_header)          RelativeLayout header;
    @BindView(R.id.profile_scroll_view)     LockableScrollView scrollView;
    @BindView(R.id.profile_scroll_container) LinearLayout scrollContainer;
    @BindView(R.id.profile_edit_title)      TextView editTitle;
    @BindView(R.id.profile_cards_card)      LinearLayout cardsCard;
    @BindView(R.id.profile_prefs_card)      LinearLayout prefsCard;
    @BindView(R.id.profile_image_card)      LinearLayout imageCard;
    @BindView(R.id.profile_texts)           RelativeLayout textViews;
    @BindView(R.id.profile_edits)           LinearLayout editTexts;
    @BindView(R.id.profile_edit_button)     TextView editButton;
    @BindView(R.id.profile_edit_confirm_button)     MaterialMenuView editConfirmButton;
    @BindView(R.id.nav_button)              MaterialMenuView burgerButton;

    @BindColor(R.color.profile_primary)     int pink;

    private boolean scrollListenerActive = true;
    /**
     * Factor 3 makes getInterpolation return t^6, so the name's shrink and recolour stay small for
     * most of the scroll and happen near full collapse.
     */
    private AccelerateInterpolator interpolator = new AccelerateInterpolator(3);
    private ArgbEvaluator colourEvaluator = new ArgbEvaluator();
    private FloatEvaluator floatEvaluator = new FloatEvaluator();

    private boolean isEditMode;

    public boolean isEditMode() {
        return isEditMode;
    }


    /**
     * Views must be bound before setupScrolling because the listener reads scrollView. The top
     * padding then places the content below the expanded 200 dp header plus a 20 dp gap.
     */
    public ProfileActivityViewController(View view) {
        ButterKnife.bind(this, view);
        setupScrolling();
        setScrollContainerPadding(HEADER_HEIGHT_EXPANDED + PADDING_UNDER_HEADER);
    }

    private void setupScrolling() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(!scrollListenerActive)
                    return;

                int scrollY = scrollView.getScrollY();
                // Maps the scroll offset to 1 at the top and 0 at full collapse. Over the 144 dp
                // range, a scrollY of 72 dp gives (144 − 72)/144 = 0.5. Larger offsets go negative
                // and are clamped to 0 on the next line.
                float mappedY = (float)(-MIN_HEADER_TRANSLATION-scrollY)/-MIN_HEADER_TRANSLATION;
                float mappedYNoNeg = Math.max(mappedY, 0);

                setHeaderTranslationY(scrollY);
                setProfileImageScale(mappedYNoNeg);
                setNameColour(mappedYNoNeg);
                setNameScale(mappedYNoNeg);
            }
        });
    }

    private void setNameScale(float mappedYNoNeg) {
        // Scale runs from 1 down to 0.7 on the accelerated inverse of the factor. At factor 0.5,
        // (0.5)^6 ≈ 0.016 gives a scale of about 0.995; at factor 0 the scale reaches 0.7.
        float scale = floatEvaluator.evaluate(interpolator.getInterpolation(1 - mappedYNoNeg), 1f, 0.7f);
        name.setScaleX(scale);
        name.setScaleY(scale);
    }

    private void setHeaderTranslationY(int scrollY) {
        // The header follows the content up until it reaches −144 dp, which leaves the 56 dp
        // collapsed strip visible.
        header.setTranslationY(Math.max(-scrollY, MIN_HEADER_TRANSLATION));
    }

    private void setProfileImageScale(float mappedYNoNeg) {
        // The image scale equals the factor directly, so the image shrinks linearly and reaches 0
        // at full collapse.
        image.setScaleX(mappedYNoNeg);
        image.setScaleY(mappedYNoNeg);
    }

    private void setNameColour(float mappedYNoNeg) {
        // Uses the same accelerated curve as the name scale: the colour stays near pink until
        // close to full collapse, then reaches black.
        int colour = (int) colourEvaluator.evaluate(interpolator.getInterpolation(1 - mappedYNoNeg), pink, Color.BLACK);
        name.setTextColor(colour);

    }

    public void showEditMode() {
        setEditViewEnabled(true);
        this.isEditMode = true;
    }

    public void showNormalMode() {
        setEditViewEnabled(false);
        this.isEditMode = false;
    }

    private void setEditViewEnabled(final boolean enabled) {
        // Buttons are enabled or disabled at once. The current title and button fade out now, and
        // the other pair fades in only after the smooth scroll ends.
        editButton.setEnabled(!enabled);
        editConfirmButton.setEnabled(enabled);

        final int editTextVisibility = enabled ? View.VISIBLE : View.GONE;
        final int textVisibility = enabled ? View.GONE : View.VISIBLE;

        Animations.fadeOut(enabled ? name : editTitle);
        Animations.fadeOut(enabled ? editButton : editConfirmButton);

        // Leaving edit mode: restore the expanded padding and jump to the 144 dp offset, so the
        // content keeps its place under the collapsed header. The scroll back to 0 below then
        // expands the header through the listener.
        if (!enabled) {
            setScrollContainerPadding(HEADER_HEIGHT_EXPANDED + PADDING_UNDER_HEADER);
            scrollView.setScrollY(Utils.dipToPx(200-56));
        }
        // The listener is turned on before either scroll so the header tracks it; edit mode turns
        // it off again only after collapsing.
        scrollListenerActive = true;

        // Edit mode scrolls to 144 dp to collapse the header; normal mode scrolls to 0 to expand
        // it.
        scrollView.smoothScroll(enabled ? Utils.dipToPx(200-56) : 0, SMOOTH_SCROLL_DURATION, new LockableScrollView.SmoothScrollFinishedListener() {
            @Override
            public void onScrollFinished() {
                Animations.fadeIn(enabled ? editTitle : name);
                Animations.fadeIn(enabled ? editConfirmButton : editButton);

                if(enabled) {
                    scrollListenerActive = false; // no need to collapse the header now
                    // With the listener off, the header stays collapsed. Padding 220 dp at scroll
                    // 144 puts the content at 76 dp, and padding 56 + 20 = 76 dp at scroll 0 keeps
                    // it there, so nothing jumps.
                    setScrollContainerPadding(HEADER_HEIGHT_COLLAPSED + PADDING_UNDER_HEADER);
                    scrollView.setScrollY(0);
                }
            }
        });

        // Card visibility switches at once, before the scroll finishes.
        cardsCard.setVisibility(textVisibility);
        prefsCard.setVisibility(textVisibility);
        textViews.setVisibility(textVisibility);
        imageCard.setVisibility(editTextVisibility);
        editTexts.setVisibility(editTextVisibility);
        // The nav icon animates to X in edit mode and back to the burger in normal mode.
        burgerButton.animateState(enabled ? MaterialMenuDrawable.IconState.X : MaterialMenuDrawable.IconState.BURGER);
    }

    private void setScrollContainerPadding(int paddingTop) {
        // Horizontal padding is 10 dp and bottom padding a fixed 200 dp; only the top padding
        // changes with the header state.
        scrollContainer.setPadding(Utils.dipToPx(10), paddingTop, Utils.dipToPx(10), Utils.dipToPx(200));
    }

}
