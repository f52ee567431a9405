/*
 * Launches the app end to end in Robolectric and prints the visible text of MainActivity's window
 * tree to standard output, asserting nothing. It starts the shop API server and sets a device fix
 * first. It then builds MainActivity from the intent the splash starts after its delay, and gives
 * background requests time to finish before running the main looper and printing.
 */
package com.obtavel.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric from SplashActivity with the shop API stand-in running, lets the
 * splash's 2 s pass and prints what MainActivity then shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShopApi.start();
        ShopApi.setDeviceLocation(39.9087, 116.3975);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A real sleep lets the network threads finish; the looper is paused, so their answers
        // wait on it until the following waitFor idles it once, its condition being true at once.
        Thread.sleep(1500);
        ShopApi.waitFor(() -> true);
        System.out.println("== MainActivity shows (the selected tab marked *):");
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and each level adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text view counts as selected when its text colour equals red_dark, and it then
            // gets the * mark.
            boolean selected = ((TextView) view).getCurrentTextColor() == view.getResources().getColor(R.color.red_dark);
            System.out.println(indent + (selected ? "* " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
