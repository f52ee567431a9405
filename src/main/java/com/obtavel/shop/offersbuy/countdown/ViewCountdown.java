/*
 * Drives countdown callbacks for the views that share one tick interval, using a single
 * CountDownTimer. Each tracked view gets an Entry holding the view weakly, an end time on the
 * elapsedRealtime clock and a callback. On each tick every entry gets onProgress, or onExpired
 * once it is within one tick of its end, and expired entries are dropped. The timer is restarted
 * only when a new entry ends later than any earlier one, so it runs until the latest end; when it
 * finishes, the remaining entries expire and the entry map is discarded.
 */
package com.obtavel.shop.offersbuy.countdown;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewCountdown {

	private SparseArray<Entry> entries;

	private CountDownTimer timer;

	private final long tickInterval;

	/**
	 * End time of the running timer; stays 0 until the first timer starts.
	 */
	private long lastEndTime;

	ViewCountdown(long tickInterval) {
		this.tickInterval = tickInterval;
	}

	protected void track(View view, long endDateTimestamp, Callback callback) {
		ViewRef holder = new ViewRef(view);
		long endTime = endTimeFrom(endDateTimestamp);
		Entry entry = new Entry(holder, endTime, callback);

		ensureEntries();

		long now = CountdownTracker.elapsedRealtime();
		int identityHash = holder.identityHash();
		// Checked at once so the view shows its state immediately; an entry that is already due
		// gets onExpired and is not stored.
		boolean completed = checkEntry(entry, now);
		if (completed) {
			entries.remove(identityHash);
			return;
		}
		// SparseArray.append replaces any earlier entry with the same key, so tracking a view
		// again overwrites its old end time and callback.
		entries.append(identityHash, entry);
		long duration = endTime - now;
		// A later timer already covers this entry: with a timer running to 20,000, a view ending
		// at 15,000 joins without a restart.
		if (duration <= 0L || endTime <= lastEndTime) {
			return;
		}
		lastEndTime = endTime;
		cancelTimer();
		timer = new CountDownTimer(duration, tickInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				onTimerTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				onTimerFinish();
			}
		};
		timer.start();
	}

	private void ensureEntries() {
		if (entries == null) {
			entries = new SparseArray<Entry>();
		}
	}

	private long endTimeFrom(long endDateTimestamp) {
		// Adds one tick minus 1 ms: an end of 10,000 with a 1000 ms tick becomes 10,999.
		return endDateTimestamp + tickInterval - 1L;
	}

	private void onTimerTick(long millisUntilFinished) {
		if (entries == null) {
			return;
		}

		List<Entry> completed = new ArrayList<Entry>();

		long now = CountdownTracker.elapsedRealtime();
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.valueAt(i);
			boolean complete = checkEntry(entry, now);
			if (complete) {
				completed.add(entry);
			}
		}
		if (completed.isEmpty()) {
			return;
		}
		// Removal waits until after the index loop, since removing while iterating by index would
		// shift the later entries.
		for (Entry entry : completed) {
			int identityHash = entry.holder.identityHash();
			entries.remove(identityHash);
		}
	}

	private boolean checkEntry(Entry entry, long now) {
		long endTime = entry.endTime;
		// Finished once the time left is at most one tick: with end 10,999, tick 1000 and now
		// 10,000, 999 ms remain, so onExpired fires.
		boolean complete = endTime <= now || endTime - now <= tickInterval;
		if (complete) {
			notifyFinished(entry);
		} else {
			notifyProgress(entry, now);
		}
		return complete;
	}

	private void notifyProgress(Entry entry, long now) {
		long endTime = entry.endTime;
		Callback callback = entry.callback;
		View view = entry.holder.get();
		if (endTime > now && view != null && callback != null) {
			callback.onProgress(view, endTime - now);
		}
	}

	private void notifyFinished(Entry entry) {
		ViewRef holder = entry.holder;
		View view = holder.get();
		Callback callback = entry.callback;
		if (view != null && callback != null) {
			callback.onExpired(view);
		}
	}

	private void onTimerFinish() {
		if (entries == null) {
			return;
		}

		for (int i = 0; i < entries.size(); i++) {
			notifyFinished(entries.valueAt(i));
		}
		// Sets entries to null; a later track recreates the map through ensureEntries.
		clearEntries();
	}

	protected void untrack(View view) {
		int identityHash = new ViewRef(view).identityHash();
		if (entries == null) {
			return;
		}
		Entry entry = entries.get(identityHash);
		if (entry != null) {
			entries.remove(identityHash);
		}
	}

	protected void reset() {
		clearEntries();
		cancelTimer();
	}

	private void clearEntries() {
		if (entries != null) {
			entries.clear();
			entries = null;
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static class Entry {
		ViewRef holder;
		long endTime;
		Callback callback;

		public Entry(ViewRef holder, long endTime, Callback callback) {
			this.holder = holder;
			this.endTime = endTime;
			this.callback = callback;
		}
	}

	public interface Callback {

		void onProgress(View view, long millisUntilFinished);

		void onExpired(View view);
	}

}
