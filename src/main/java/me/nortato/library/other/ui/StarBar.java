/*
 * A five-star rating row. It inflates star_bar_view and binds its stars, caption and colours.
 * Tapping a star animates every star up to and including it to yellow with a staggered pop and
 * turns the rest grey. It also shows the matching caption from quips and reports the star count to
 * the listener. Either of these can be left null, and that step is then skipped.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import me.nortato.library.R;

public class StarBar extends LinearLayout {
	/**
	 * Indexed by star count minus one, so quips[0] is the caption for a one-star tap.
	 */
	private String[] quips;
	private OnStarClickListener listener;

	@BindColor(R.color.yellow) int yellow;
	@BindColor(R.color.yellow_light) int lightYellow;
	@BindColor(R.color.grey_primary) int grey;

	@BindViews({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
	List<StarView> stars;
	@BindView(R.id.stars_text) AutoResizeTextView quip;

	public interface OnStarClickListener {
		void onStarClick(int stars);
	}

	public StarBar(Context context) {
		super(context);
		initLayout();
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public StarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public void setQuips(String[] quips) {
		this.quips = quips;
	}

	public void setListener(OnStarClickListener listener) {
		this.listener = listener;
	}

	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.star_bar_view, this);
		ButterKnife.bind(this, this);

		setClipChildren(false);
		setOrientation(VERTICAL);
	}

	@OnClick({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
	void onStarClick(StarView star) {
		// Each star's tag must be a numeric string holding its 1-based position; a missing or
		// non-numeric tag throws here.
		int tapped = Integer.parseInt((String)star.getTag());

		// stars holds star1 to star5 in order, so index i is compared with the 1-based tapped
		// value. Tapping the star tagged "3" animates indexes 0, 1 and 2 with delays of 0, 50 and
		// 100 ms, and greys indexes 3 and 4.
		for (int i = 0; i < stars.size(); i ++) {
			StarView starView = stars.get(i);

			if (i < tapped) {
				AnimatorSet set = getAnimationSet(starView);
				set.setStartDelay(i * 50);
				set.start();
			} else {
				starView.setColour(grey);
			}
		}

		// A null entry leaves the previous caption on screen.
		if (quips != null && quips[tapped - 1] != null) {
			quip.setText(quips[tapped - 1]);
		}

		if (listener != null) {
			listener.onStarClick(tapped);
		}
	}

	/**
	 * Scale dips to 0.8, overshoots to 1.3 and settles at 1, while colour runs yellow, light
	 * yellow, yellow, all together over 300 ms. The "colour" property is driven through
	 * StarView.setColour.
	 */
	private AnimatorSet getAnimationSet(StarView star) {
		ObjectAnimator dropSizeX = ObjectAnimator.ofFloat(star, "scaleX", 0.8f, 1.3f, 1f);
		ObjectAnimator dropSizeY = ObjectAnimator.ofFloat(star, "scaleY", 0.8f, 1.3f, 1f);
		ObjectAnimator dropColour = ObjectAnimator.ofObject(star, "colour", new ArgbEvaluator(), yellow, lightYellow, yellow);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(dropSizeX).with(dropSizeY).with(dropColour);
		animatorSet.setDuration(300);

		return animatorSet;
	}
}
