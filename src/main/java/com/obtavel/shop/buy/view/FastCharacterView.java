/*
 * Vertical index strip that draws each string of its list in an equal-height slot and reports the
 * slot under the finger to a listener. dispatchTouchEvent turns the touch's y position into an
 * index, updates choose and showBkg, and calls postInvalidate so onDraw repaints with the chosen
 * entry bold and a translucent background while pressed.
 */
package com.obtavel.shop.buy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtavel.shop.R;
import com.obtavel.shop.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FastCharacterView extends View {
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private boolean showBkg = false;
	private List<String> list = new ArrayList<String>();
	/**
	 * Index of the highlighted entry, or -1 when none is pressed.
	 */
	int choose = -1;
	Paint paint = new Paint();

	public FastCharacterView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FastCharacterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FastCharacterView(Context context) {
		super(context);
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}

		int height = getHeight();
		int width = getWidth();
		new DensityUtils(getContext());
		int singleHeight;
		if (list != null && list.size() > 0) {
			// Example: height 300 px, 1 dp = 2 px and 25 entries give (300 - 2) / 25 = 11 px per
			// slot.
			singleHeight = (height - DensityUtils.dipToPx(1)) / list.size();
		} else {
			// With an empty list the loop below draws nothing, so this height only avoids dividing
			// by zero.
			singleHeight = DensityUtils.dipToPx(12);
		}

		for (int i = 0; i < list.size(); i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(DensityUtils.dipToPx(10));
			paint.setColor(getResources().getColor(R.color.sift_textcolor));
			if (i == choose) {
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(list.get(i)) / 2;
			// The baseline sits 3 px below the bottom of slot i; with 11 px slots, entry 2 is
			// drawn at 36.
			float yPos = singleHeight * i + singleHeight+3;
			canvas.drawText(list.get(i), xPos, yPos, paint);
			// Reset clears the bold flag so only the chosen entry stays bold; every attribute is
			// set again each pass.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: height 600, 20 entries, y = 150 gives 150 / 600 * 20 = 5. The cast
		// truncates toward zero.
		final int c = (int) (y / getHeight() * list.size());

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// The listener fires only when the index changes, a listener is set and the index is
			// inside the list.
			if (oldChoose != c && listener != null && c < list.size()) {
				listener.onTouchingLetterChanged(list.get(c));
				choose = c;
				postInvalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			// Resetting to -1 lets the next press on the same entry report it again.
			choose = -1;
			postInvalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null && c >= 0 && c < list.size()) {
				listener.onTouchingLetterChanged(list.get(c));
				choose = c;
				postInvalidate();
			}
			break;

		default:
			break;
		}
		// Returning true without calling super consumes every event here, so onTouchEvent is not
		// reached through this path.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener arg) {
		this.onTouchingLetterChangedListener = arg;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
