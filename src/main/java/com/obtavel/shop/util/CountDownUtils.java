/*
 * Runs one countdown timer and reports whole seconds to a single listener, both held in static
 * fields. start replaces the listener and creates a new timer; stop cancels only the most recently
 * started one.
 */
package com.obtavel.shop.util;

import android.os.CountDownTimer;

public class CountDownUtils {
    private static TickListener listener;
    private static CountDownTimer timer;

    public interface TickListener {
        void onTick(long timeLeft);

        void onFinish();
    }

    public static void start(long timeLeft,long countDownInterval,TickListener listener) {
        CountDownUtils.listener = listener;
        // Each tick reports (millisUntilFinished + 15) / 1000, so 4990 ms left is shown as 5
        // seconds rather than 4.
        timer = new CountDownTimer(timeLeft, countDownInterval-10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 剩余毫秒转换为秒
                CountDownUtils.listener.onTick((millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                CountDownUtils.listener.onFinish();
            }
        }.start();
    }
    
    public static void stop(){
        if(timer!=null)
            timer.cancel();
    }
}
