/*
 * Checks TimeFormatter's hours:minutes:seconds text and CountdownTracker, which keeps countdowns
 * for many views, reporting each view's remaining time to a callback until the view expires. Time
 * moves only when the test advances the paused main looper, so every tick lands at a predictable
 * moment.
 */
package com.obtavel.shop.offersbuy.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    /**
     * Writes the remaining time or "done" into the view, so tests read countdown state straight
     * from the text.
     */
    private static final ViewCountdown.Callback SHOW = new ViewCountdown.Callback() {
        @Override
        public void onProgress(View view, long millisUntilFinished) {
            ((TextView) view).setText(TimeFormatter.format(millisUntilFinished));
        }

        @Override
        public void onExpired(View view) {
            ((TextView) view).setText("done");
        }
    };

    @Test
    public void formatsHoursMinutesSecondsWithoutWrappingAt24() {
        // 90061000 ms is 25 h 1 min 1 s: hours do not wrap at 24. 999 ms drops to zero seconds,
        // and 360000000 ms gives three-digit hours.
        assertEquals("25:01:01", TimeFormatter.format(90061000));
        assertEquals("00:00:00", TimeFormatter.format(999));
        assertEquals("00:10:09", TimeFormatter.format(609000));
        assertEquals("100:00:00", TimeFormatter.format(360000000));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void idle(int seconds) {
        // Advances the main looper clock by whole seconds, running every tick that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void viewsCountDownToTheirOwnEndAndExpireThere() {
        TextView a = new TextView(RuntimeEnvironment.getApplication());
        TextView b = new TextView(RuntimeEnvironment.getApplication());
        TextView gone = new TextView(RuntimeEnvironment.getApplication());
        TextView moved = new TextView(RuntimeEnvironment.getApplication());
        CountdownTracker tracker = new CountdownTracker();
        // End times are absolute readings of the tracker's own clock, so each view's deadline is
        // now plus an offset.
        long now = CountdownTracker.elapsedRealtime();
        // track returns the tracker for chaining and shows the first value at once. A deadline
        // already past calls onExpired immediately, as "gone" shows.
        tracker.track(a, now + 5000, 1000, SHOW).track(b, now + 2000, 1000, SHOW).track(gone, now - 1, 1000, SHOW);
        // Tracking the same view again replaces its first countdown. With a 60000 ms interval its
        // text stays at the value below through the next four seconds.
        tracker.track(moved, now + 3000, 1000, SHOW).track(moved, now + 9000, 60000, SHOW);
        assertEquals("00:00:05", text(a));
        assertEquals("00:00:02", text(b));
        assertEquals("done", text(gone));
        assertEquals("00:01:08", text(moved));

        idle(1);
        assertEquals("00:00:04", text(a));
        assertEquals("00:00:01", text(b));
        idle(1);
        // b reaches its deadline after two seconds and expires there, while a keeps counting.
        assertEquals("done", text(b));
        tracker.untrack(a);
        idle(2);
        // After untrack, a stays on the last value it showed, 00:00:03, with no further ticks.
        assertEquals("00:00:03", text(a));
        assertEquals("00:01:08", text(moved));

        tracker.track(a, now + 8000, 1000, SHOW);
        // Re-tracking a with end now+8000, four seconds in, shows four seconds left.
        assertEquals("00:00:04", text(a));
        tracker.clear();
        idle(5);
        // clear stops every countdown, so five more seconds change nothing and a never reaches
        // "done".
        assertEquals("00:00:04", text(a));
    }
}
