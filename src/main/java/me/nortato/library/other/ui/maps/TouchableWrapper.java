/*
 * A FrameLayout that reports touch-down and touch-up to one optional listener and then dispatches
 * every event normally, so its children, such as the map, still receive them.
 */
package me.nortato.library.other.ui.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    public TouchableWrapper(Context context) {
        super(context);
    }

    private OnTouchListener mListener;

    public void setTouchListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are reported; moves and other actions pass through
        // silently, and the result of the normal dispatch is returned unchanged.
        if (mListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onRelease();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnTouchListener {
        void onTouch();
        void onRelease();
    }
}
