/*
 * An order-progress bar. It inflates status_bar_view and binds the bar, its background track, an
 * icon and three labels. The XML constructors then apply styled colours, label texts and the icon,
 * in that order, because each step needs the bound views and the values read just before it.
 * setStatus maps a status code and a method string to the one visible label and to the fill's
 * layout weight. The one-argument constructor only inflates, leaving texts and colours at their
 * layout defaults.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class StatusBar extends LinearLayout {
	/**
	 * Status codes passed to setStatus. Only NEW, STARTED, READY, SCHEDULED and OUT_FOR_DELIVERY
	 * change label visibility or weight; every other code gives weight 1 with all labels hidden.
	 */
	public static final int NEW = 1;
	public static final int STARTED = 2;
	public static final int READY = 3;
	public static final int CLOSED = 4;

	public static final int SCHEDULED = 5;
	public static final int PAYMENT_PENDING = 6;
	public static final int PAYMENT_DECLINED = 7;
	public static final int REFUNDED = 8;
	public static final int EPOS_SUBMITTED = 9;
	public static final int EPOS_REJECTED = 10;

	public static final int OUT_FOR_DELIVERY = 11;

	public static final int DELIVERY_FAILED = 12;

	private int startColour;
	private int endColour;
	private int backgroundColour;
	private int textColour;
	private int iconColour;
	private String newText;
	private String startedText;
	private String readyText;
	private String dispatchedText;
	private VectorDrawableCompat iconRes;

	@BindView(R.id.status_bar) View statusBar;
	@BindView(R.id.status_bar_background) View statusBarBackground;
	@BindView(R.id.status_icon) ImageView icon;

	@BindView(R.id.status_text1) AutoResizeTextView text1;
	@BindView(R.id.status_text2) AutoResizeTextView text2;
	@BindView(R.id.status_text3) AutoResizeTextView text3;

	public StatusBar(Context context) {
		super(context);
		initLayout();
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
		initAttrs(attrs);
		setBarGradient();
		setBarBackground();
		setTextAndIconColour();
	}

	public StatusBar(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not used; delegating to the two-argument constructor makes sure the
		// attributes are still applied.
		this(context, attrs);
	}

	/**
	 * Labels are made INVISIBLE, not GONE, so each keeps its space and the other labels do not
	 * shift.
	 */
	public void setStatus(String method, int status) {
		text1.setVisibility(
				status == NEW || status == SCHEDULED ? VISIBLE : INVISIBLE
		);
		text2.setVisibility(
				status == STARTED ? VISIBLE : INVISIBLE
		);
		text3.setVisibility(
				status == READY || status == OUT_FOR_DELIVERY ? VISIBLE : INVISIBLE
		);
		// Any method string containing "DELIVER", such as "DELIVERY", puts the dispatched text in
		// the third slot; otherwise the ready text goes there. method must not be null, because
		// contains is called on it.
		if (method.contains("DELIVER")) {
			text3.setText(dispatchedText);
		} else {
			text3.setText(readyText);
		}

		// Example: READY or OUT_FOR_DELIVERY gives weight 3 with text3 shown, and STARTED gives
		// weight 2 with text2 shown. The fill's share of the row depends on the weights of its
		// siblings in status_bar_view.
		float weight;
		switch (status) {
			case NEW:
				//weight 1
				weight = 1f;
				break;
			case STARTED:
				//weight 2
				weight = 2f;
				break;
			case READY:
			case OUT_FOR_DELIVERY:
				//weight 3
				weight = 3f;
				break;
			default:
				//weight 1
				weight = 1f;
				break;
		}
		// A width of 0 with a weight lets LinearLayout share the row's width out by weight. The
		// params are replaced on each call.
		LinearLayout.LayoutParams bar_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
		statusBar.setLayoutParams(bar_params);
	}

	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.status_bar_view, this);
		ButterKnife.bind(this, this);

		setClipChildren(false);
		setOrientation(HORIZONTAL);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.StatusBar,
				0, 0
		);

		try {
			// Missing colours fall back to black and missing strings to null.
			this.startColour = a.getColor(R.styleable.StatusBar_statusStartColour, Color.BLACK);
			this.endColour = a.getColor(R.styleable.StatusBar_statusEndColour, Color.BLACK);
			this.backgroundColour = a.getColor(R.styleable.StatusBar_statusBackgroundColour, Color.BLACK);
			this.textColour = a.getColor(R.styleable.StatusBar_statusTextColour, Color.BLACK);
			this.iconColour = a.getColor(R.styleable.StatusBar_statusIconColour, Color.BLACK);

			this.newText = a.getString(R.styleable.StatusBar_statusNewText);
			this.startedText = a.getString(R.styleable.StatusBar_statusStartedText);
			this.readyText = a.getString(R.styleable.StatusBar_statusReadyText);
			this.dispatchedText = a.getString(R.styleable.StatusBar_statusDispatchedText);

			// If statusIcon is unset, the resource id passed is 0.
			iconRes = VectorDrawableCompat.create(getContext().getResources(), a.getResourceId(R.styleable.StatusBar_statusIcon, 0), null);
		} finally {
			a.recycle();
		}
	}

	private void setBarGradient() {
		GradientDrawable statusBarGradient = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {startColour, endColour}
		);
		// The fill and the track use the same 4 dip corner radius, so the fill's rounded ends line
		// up with the background.
		statusBarGradient.setCornerRadius(Utils.dipToPx(4));
		statusBar.setBackgroundDrawable(statusBarGradient);
	}

	private void setBarBackground() {
		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setCornerRadius(Utils.dipToPx(4));
		bgDrawable.setColor(this.backgroundColour);
		statusBarBackground.setBackgroundDrawable(bgDrawable);
	}

	private void setTextAndIconColour() {
		this.text1.setTextColor(textColour);
		this.text2.setTextColor(textColour);
		this.text3.setTextColor(textColour);

		// text3 starts with the ready text until setStatus chooses between ready and dispatched
		// based on the method.
		this.text1.setText(newText);
		this.text2.setText(startedText);
		this.text3.setText(readyText);

		this.icon.setImageDrawable(iconRes);
		// The drawable must be set before it is tinted. SRC_ATOP recolours only the drawable's
		// opaque pixels with iconColour, so the icon's shape is kept.
		this.icon.getDrawable().setColorFilter(iconColour, PorterDuff.Mode.SRC_ATOP);
	}

}
