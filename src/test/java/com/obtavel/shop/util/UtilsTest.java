/*
 * Robolectric tests for small helpers and two custom views. The main looper is paused, so
 * countdown ticks, layout and drop animations run only when the test idles it, which fixes the
 * order of the checks. The view cases feed hand-built MotionEvents to NestableViewPager, checking
 * when it lets its parent intercept, and to DraggableImageLayout, checking its long-press drag of
 * cells.
 */
package com.obtavel.shop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtavel.shop.offersbuy.adapter.ViewPagerAdapter;
import com.obtavel.shop.view.DraggableImageLayout;
import com.obtavel.shop.view.NestableViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringRules() {
        assertTrue(StringUtils.isBlank(" \t"));
        // replaceSafe swaps the size token; an empty target leaves the input as it is, while an
        // empty input gives null.
        assertEquals("p_160x120.jpg", StringUtils.replaceSafe("p_480x360.jpg", "480x360", "160x120"));
        assertEquals("abc", StringUtils.replaceSafe("abc", "", "x"));
        assertNull(StringUtils.replaceSafe("", "a", "b"));
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        assertFalse(StringUtils.isPhoneNumber("12812345678"));
        assertTrue(StringUtils.isSixDigitCode("abcdef"));
        assertTrue(StringUtils.isValidNameLength("张三"));
        assertFalse(StringUtils.isValidNameLength("12345678901"));
    }

    @Test
    public void timeAndCountdownRules() {
        long now = System.currentTimeMillis();
        // now is read before the call, so the gap is a little over an hour and still shows in
        // minutes. 7199000 ms, just under two hours, is cut down to 1 hour, and 3 days plus 5 s to
        // 3 days.
        assertEquals("60分钟前", TimeUtils.timeAgo(now - 3600000));
        assertEquals("1小时前", TimeUtils.timeAgo(now - 7199000));
        assertEquals("3天前", TimeUtils.timeAgo(now - 3 * 86400000L - 5000));
        // The timestamp is in seconds and falls at noon UTC, so the expected day holds in any time
        // zone within 11 hours of UTC.
        assertEquals("2016-11-25", TimeUtils.formatTimestamp("1480075200"));

        StringBuilder ticks = new StringBuilder();
        CountDownUtils.TickListener listener = new CountDownUtils.TickListener() {
            @Override
            public void onTick(long timeLeft) {
                ticks.append(timeLeft);
            }

            @Override
            public void onFinish() {
                ticks.append('!');
            }
        };
        // 2000 ms in 1000 ms steps reports the whole seconds left, 2, 1 and 0, then finishes; 3 s
        // of looper time covers all of it.
        CountDownUtils.start(2000, 1000, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("210!", ticks.toString());
        ticks.setLength(0);
        CountDownUtils.start(3000, 1000, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s, 3 and 2 have been reported. stop takes no argument and ends the running
        // countdown, so the further 3 s add neither ticks nor a finish.
        CountDownUtils.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("32", ticks.toString());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void deviceAndStorageRules() {
        // The instance is made only for its effect, before the static dipToPx calls.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DensityUtils(activity);
        // hdpi is 1.5 px per dp: 10 dp gives 15 px, and 1 dp gives 1.5, expected as 2, so halves
        // round up.
        assertEquals(15, DensityUtils.dipToPx(10));
        assertEquals(2, DensityUtils.dipToPx(1));
        assertEquals("v1.0", PackageUtils.getVersionName(activity));

        assertTrue(PrefsUtils.putString(activity, "k", "v"));
        assertEquals("v", PrefsUtils.getString(activity, "k", null));
        ArrayList<String> value = new ArrayList<>(Arrays.asList("a", "b"));
        String stored = SerializeUtils.serialize(value);
        assertEquals(value, SerializeUtils.deserialize(stored, null));
        // Null serializes to an empty string, and text that holds no serialized object gives null
        // instead of throwing.
        assertEquals("", SerializeUtils.serialize(null));
        assertNull(SerializeUtils.deserialize("not stored", null));
    }

    private static MotionEvent touch(int action, long time, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    /**
     * The parent's shadow records the last requestDisallowInterceptTouchEvent value, so each
     * assert shows whether the pager last kept the gesture or handed it to the parent.
     */
    @Test
    public void pagerKeepsSideSwipesAndHandsVerticalOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        NestableViewPager pager = new NestableViewPager(activity);
        parent.addView(pager);
        activity.setContentView(parent);
        pager.setAdapter(new ViewPagerAdapter(Arrays.asList(new View(activity), new View(activity), new View(activity))));
        pager.setCurrentItem(1, false);
        // On the middle page a press claims the gesture at once.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 100));
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        // This move is 2 px across and 60 px down, so the pager hands the gesture back to the
        // parent.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 102, 160));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 102, 170));
        pager.setCurrentItem(2, false);
        // On the last page a fresh press leaves the parent free to intercept.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, 100));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 100, 100));
        // The lift reads the swipe's velocity: rightward on the first page leaves it to the parent.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100, 100));
        // 60 px right in 50 ms with 2 px down makes a fast rightward swipe.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 160, 102));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 260, 170, 102));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }

    /** A touch with one pointer per id, all at y 50. */
    private static MotionEvent fingers(int action, int[] ids, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        // After the coords come meta and button state 0, x and y precision 1, and device, edge
        // flags, source and flags, all 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesACellAlongButNeverOntoTheLastOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        DraggableImageLayout row = new DraggableImageLayout(activity);
        ImageView hover = new ImageView(activity);
        scroll.addView(row);
        // The viewport is 200 px wide, while the row is 460 px: four 100 px cells plus 60 px of
        // right padding.
        root.addView(scroll, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(hover);
        activity.setContentView(root);
        View[] cells = new View[4];
        for (int i = 0; i < 4; i++) {
            LinearLayout cell = new LinearLayout(activity);
            RelativeLayout frame = new RelativeLayout(activity);
            frame.addView(new ImageView(activity), new ViewGroup.LayoutParams(100, 100));
            cell.addView(frame);
            row.addView(cell, new LinearLayout.LayoutParams(100, 100));
            cells[i] = cell;
        }
        row.setScrollView(scroll);
        row.setHoverView(hover);
        row.setPadding(0, 0, 60, 0);
        StringBuilder moves = new StringBuilder();
        row.setOnMoveLineListener((start, end) -> moves.append(start).append('>').append(end));
        // Runs the pending layout so the cells have bounds before any touch.
        shadowOf(Looper.getMainLooper()).idle();

        // A long press in the padding past the last cell starts no drag.
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 430, 50));
        row.performLongClick();
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 430, 50));
        // The cells span 0 to 400, so 430 lies in the padding, and the unchanged alpha shows that
        // no cell was picked up.
        assertEquals(1f, cells[3].getAlpha(), 0);

        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 50, 50));
        row.performLongClick();
        assertEquals(0.5f, cells[0].getAlpha(), 0);
        // 160, 260 and 360 fall over cells 1, 2 and 3; idling between moves lets each
        // rearrangement run.
        for (int x : new int[] {160, 260, 360}) {
            shadowOf(Looper.getMainLooper()).idle();
            row.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), x, 50));
        }
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 360, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Though the last move was over cell 3, the cell stops at index 2, and the listener gets
        // one start>end report on the drop. A second of looper time finishes the drop, which
        // restores alpha and hides the hover view.
        assertEquals("0>2", moves.toString());
        assertEquals(cells[0], row.getChildAt(2));
        assertEquals(cells[3], row.getChildAt(3));
        assertEquals(1f, cells[0].getAlpha(), 0);
        assertEquals(View.GONE, hover.getVisibility());

        // Scrolled right past half the viewport, a finger mid-view does not scroll the row on.
        scroll.scrollTo(200, 0);
        int[] both = {0, 1};
        // After the first drag the order is cells 1, 2, 0, 3, so x 250 picks up cells[0] again at
        // index 2.
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 250, 50));
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second finger, id 1 at pointer index 1, goes down at 330 while the first still holds
        // the cell.
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), both, 250, 330));
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, both, 260, 340));
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, both, 262, 342));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(200, scroll.getScrollX());
        // The held finger lifts while the other stays and moves on: the drag ends, reported once.
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, both, 260, 340));
        // POINTER_UP with no index bits lifts pointer index 0, the held finger; the later move and
        // UP of finger 1 add no report.
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, new int[] {1}, 350));
        row.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, new int[] {1}, 350));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second drag adds 2>2, since it ended where it began.
        assertEquals("0>22>2", moves.toString());
        assertEquals(1f, cells[0].getAlpha(), 0);
    }
}
