/*
 * Groups view countdowns by tick interval: timers holds one ViewCountdown per interval, and
 * viewTimers maps each view's hash to the ViewCountdown currently driving it. track gets or
 * creates the timer for the interval, moves the view off any other timer through bindView, then
 * registers it on that timer. untrack drops the view's mapping and its entry, and once no views
 * remain it resets every timer. Both maps are created lazily with double-checked locking on this,
 * which is why the fields are volatile.
 */
package com.obtavel.shop.offersbuy.countdown;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CountdownTracker {

	private volatile Map<Long, ViewCountdown> timers;
	
	private volatile SparseArray<ViewCountdown> viewTimers;
	
	/**
	 * With createIfAbsent false this only looks up and may return null; with true it always
	 * returns a timer for the interval, creating and storing it under the lock.
	 */
	protected ViewCountdown getTimer(long tickInterval, boolean createIfAbsent) {
		ViewCountdown timer;
		if (!createIfAbsent) {
			timer = timers == null 
					? null
					: timers.get(tickInterval);
		} else {
			if (timers == null) {
				synchronized (this) {
					if (timers == null) {
						timers = Collections.synchronizedMap(new LinkedHashMap<Long, ViewCountdown>());
					}
				}
			}
			synchronized (this) {
				timer = timers.get(tickInterval);
				if (timer == null) {
					timer = new ViewCountdown(tickInterval);
					timers.put(tickInterval, timer);
				}
			}
		}
		return timer;
	}
	
	public CountdownTracker track(View view, long endDateTimestamp, long tickInterval, ViewCountdown.Callback callback) {
		ViewCountdown timer = getTimer(tickInterval, true);
		bindView(view, timer);
		timer.track(view, endDateTimestamp, callback);
		return this;
	}
	
	/**
	 * Returns the previous timer. A view moved from a 1000 ms timer to a 500 ms one is untracked
	 * from the 1000 ms timer first, so only one timer drives it.
	 */
	private ViewCountdown bindView(View view, ViewCountdown timer) {
		if (viewTimers == null) {
			synchronized (this) {
				if (viewTimers == null) {
					viewTimers = new SparseArray<ViewCountdown>();
				}
			}
		}

		int identityHash = new ViewRef(view).identityHash();
		synchronized (this) {
			ViewCountdown old = viewTimers.get(identityHash);
			if (old != timer) {
				if (old != null) {
					old.untrack(view);
				}
				viewTimers.append(identityHash, timer);
			}
			return old;
		}
	}
	
	public void untrack(View view) {
		ViewCountdown timer = takeView(view);

		// If viewTimers was never created, empty stays false and the else branch runs with a null
		// timer, doing nothing.
		boolean empty;
		if (viewTimers == null) {
			empty = false;
		} else {
			synchronized (this) {
				empty = viewTimers.size() == 0;
			}
		}
		// Removing the last view resets all timers, cancelling their CountDownTimers, instead of
		// untracking just this one.
		if (empty) {
			clear();
		} else {
			if (timer != null) {
				timer.untrack(view);
			}
		}

	}

	private ViewCountdown takeView(View view) {
		int identityHash = new ViewRef(view).identityHash();
		ViewCountdown timer = null;
		if (viewTimers != null) {
			synchronized (this) {
				timer = viewTimers.get(identityHash);
				if (timer != null) {
					viewTimers.remove(identityHash);
				}
			}
		}
		return timer;
	}
	
	public void clear() {
		if (timers != null) {
			synchronized (this) {
				for (ViewCountdown timer : timers.values()) {
					if (timer != null) {
						timer.reset();
					}
				}
				timers.clear();
			}
		}
		if (viewTimers != null) {
			synchronized (this) {
				viewTimers.clear();
			}
		}
	}

	/**
	 * Monotonic time since boot, not wall-clock time; ViewCountdown compares the end timestamps
	 * passed to track against this clock.
	 */
	public static long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

}
