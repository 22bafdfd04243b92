/*
 * Shows a row of four tip options with a quip line, highlighting one chosen level and reporting it
 * to a listener. A click on any option, or a direct setTipLevel call, normalizes the level, skips
 * a repeat, recolors the options, updates the quip and then notifies the listener. The quip arrays
 * and the listener are set from outside, and the listener is called on every level change, so it
 * must be set before the first one.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import me.nortato.library.R;

public class TipBar extends LinearLayout {

	@BindView(R.id.gratuity_text) AutoResizeTextView quip;
	@BindViews({R.id.tiptext1, R.id.tiptext2, R.id.tiptext3, R.id.tiptext4}) List<AutoResizeTextView> tipTexts;
	@BindViews({R.id.tipimage1, R.id.tipimage2, R.id.tipimage3, R.id.tipimage4}) List<ImageView> tipImages;

	@BindColor(R.color.app_primary) int activeColor;
	@BindColor(R.color.grey_secondary) int inactiveColor;

	private OnTipClickListener listener;
	/**
	 * -1 marks that no level is chosen yet, so the first setTipLevel call, even with 0, is not
	 * skipped as a repeat.
	 */
	private int currentTipLevel = -1;
	private String[] quips;
	private String[] level4Quips;

	public TipBar(Context context) {
		super(context);
		this.initLayout();
	}

	public TipBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initLayout();
	}

	public TipBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initLayout();
	}


	public void setQuips(String[] quips){
		this.quips = quips;
	}

	public void setLevel4Quips(String[] quips){
		this.level4Quips = quips;
	}

	public void setOnTipClickListener(OnTipClickListener listener){
		this.listener = listener;
	}

	public int getCurrentTipLevel(){
		return this.currentTipLevel;
	}

	public void setTipLevel(int level){
		// Any level outside 0 to 3 becomes 0; for example 7 selects the first option.
		if (level < 0 || level > 3){
			level = 0;
		}

		if (level == currentTipLevel){
			return;
		}

		this.currentTipLevel = level;
		
		setActiveTip(this.currentTipLevel);
		setQuip(this.currentTipLevel);

		this.listener.onTipClick(this.currentTipLevel);
	}

	private void initLayout(){
		ButterKnife.bind(this, inflate(getContext(), R.layout.tip_bar_view, this));
		setOrientation(VERTICAL);
	}

	@OnClick({R.id.tipl1, R.id.tipl2, R.id.tipl3, R.id.tipl4})
	void onTipClick(View v) {
		// The clicked row's tag string is parsed as the level, so each row's tag must hold a whole
		// number.
		this.setTipLevel(Integer.parseInt((String) v.getTag()));
	}

	private void setActiveTip(int level){
		// Loops over the four bound rows by index, so both lists must keep the layout's order;
		// unchosen images go INVISIBLE, which keeps their space in the row.
		for(int i=0; i<4; i++){
			AutoResizeTextView textView = tipTexts.get(i);
			ImageView imageView = tipImages.get(i);

			if (level == i){
				textView.setTextColor(activeColor);
				textView.setTypeface(Typeface.DEFAULT_BOLD);

				imageView.setVisibility(VISIBLE);
				imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce_down));
			}else{
				textView.setTextColor(inactiveColor);
				textView.setTypeface(Typeface.DEFAULT);

				imageView.setVisibility(INVISIBLE);
			}
		}
	}

	private void setQuip(int level){
		if (level < 3 && quips != null && quips[level] != null){
			quip.setText(quips[level]);
		}
		if (level == 3 && this.level4Quips != null){
			// Math.random is below 1, so with 5 quips the index runs from 0 to 4; if neither
			// branch applies, the previous quip text stays.
			int index = (int)(Math.random() * this.level4Quips.length);
			quip.setText(this.level4Quips[index]);
		}
	}

	public interface OnTipClickListener {
		void onTipClick(int level);
	}
}
