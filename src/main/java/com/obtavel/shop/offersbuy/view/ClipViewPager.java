/*
 * ViewPager that keeps horizontal swipes from its parent, turns a tap beside the current page into
 * a move to that neighbour, and advances pages on a java.util.Timer. start must be called before
 * auto-advance can work. It records the Activity that startTimer needs to post page changes to the
 * UI thread, and it attaches a ViewPagerScroller. dispatchTouchEvent stops and restarts that timer
 * depending on how each gesture ends, so touch handling and auto-advance share the timer field.
 */
package com.obtavel.shop.offersbuy.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ClipViewPager extends ViewPager {
	/**
	 * Horizontal travel since the last ACTION_DOWN; it is written on MOVE and read on UP to tell a
	 * tap from a swipe.
	 */
	private float diffX;
	private float downX;
	private float downY;
	private float moveX;
	Activity activity;
	/**
	 * Null whenever no auto-advance schedule is running.
	 */
	Timer timer;

	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays true only on the path that switches page and returns without passing the event to
		// ViewPager.
		boolean result = true;
		// 左右滚动事件的拦截处理，其余的交给系统
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The gesture is claimed at once so the parent cannot take it before the direction is
			// known.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Stored truncated to whole pixels through the int cast.
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// Reset so that a tap is not judged by the travel of an earlier drag.
			diffX = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float x = ev.getX();
			float y = ev.getY();
			diffX = x - downX;
			float diffY = y - downY;
			// The pager keeps the gesture while horizontal travel exceeds half the vertical
			// travel. For example, dx=30 and dy=50 gives 30 > 25, so the pager keeps it; dx=20 and
			// dy=50 gives 20 < 25, so the parent may scroll vertically.
			if (Math.abs(diffX) > Math.abs(diffY) / 2) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(diffX) < 10) {
			// Reached on a release with under 10 px of horizontal travel, which counts as a tap.
			int i = viewOfClickOnScreen(ev);
			if (i != getCurrentItem()) {
				stopTimer();
				setCurrentItem(i);
				// The UP event never reaches ViewPager here, and the timer stays stopped until a
				// later tap or cancel restarts it.
				return result;
			}
			// A tap on the current page restarts auto-advance, first after 2000 ms and then every
			// 2000 ms.
			startTimer(2000, 2000);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startTimer(2000, 2000);
		} else {
			// Every other action ends up here, including a release after a swipe of 10 px or more,
			// so a real swipe stops auto-advance without restarting it.
			stopTimer();
		}
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	/**
	 * 根据点击位置计算对应的页面
	 * 
	 * @param ev
	 * @return 返回点击位置对应的页面序号
	 */
	public int viewOfClickOnScreen(MotionEvent ev) {
		int location[] = new int[2];
		// Pages are found by a tag equal to their position (autoboxed Integer), so the adapter
		// must tag each page that way; when no page carries the tag, the current index comes back
		// unchanged.
		View v = findViewWithTag(getCurrentItem());
		if (v == null) {
			return getCurrentItem();
		}
		// The page's bounds and the touch are both taken in screen coordinates.
		v.getLocationOnScreen(location);
		int minX = location[0];
		int minY = location[1];
		int maxX = location[0] + v.getWidth();
		int maxY = location[1] + v.getHeight();
		float moveX = ev.getRawX();
		float moveY = ev.getRawY();
		// If the page spans screen x 100 to 900, a tap at rawX 950 inside the page's vertical span
		// gives current+1 and one at 50 gives current-1. The result is not clamped here;
		// ViewPager.setCurrentItem clamps it into the adapter's range.
		if (moveX > maxX && moveY > minY && moveY < maxY) {
			return getCurrentItem() + 1;
		} else if (moveX < minX && moveY > minY && moveY < maxY) {
			return getCurrentItem() - 1;
		}
		return getCurrentItem();
	}

	/**
	 * Each call attaches a new ViewPagerScroller and replaces the stored Activity before
	 * scheduling.
	 */
	public void start(Activity activity, long timerTime, long updateTime) {
		this.activity = activity;
		new ViewPagerScroller(activity).attachToPager(this);
		startTimer(timerTime, updateTime);
	}

	/**
	 * The timer is cancelled and then cleared because a cancelled Timer cannot be scheduled again;
	 * this also lets stop and start be called any number of times.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// After timerTime, moves to the next page every updateTime, back to the first after the last.
	public void startTimer(long timerTime, long updateTime) {
		// Clears any earlier schedule first, so at most one Timer drives the pager.
		stopTimer();
		// Nothing is scheduled until start has supplied an Activity.
		if (activity == null) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, while ViewPager must be changed on the
				// UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skipped while there is no adapter or it is empty, which also keeps the
						// modulo from dividing by zero; for example, with 5 pages, index 4 becomes
						// 0.
						if (getAdapter() != null && getAdapter().getCount() > 0) {
							setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
						}
					}
				});
			}
		}, timerTime, updateTime);
	}
}
