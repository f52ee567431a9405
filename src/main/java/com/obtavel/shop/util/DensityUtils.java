/*
 * Converts dp to pixels using the screen density captured when an instance is constructed. The
 * constructor fills the static fields, so dipToPx returns 0 for any input until one DensityUtils
 * has been created.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static DisplayMetrics metrics = new DisplayMetrics();
    private static float dpi = 0;
    private static float density = 0f;

    public static float getDpi() {
        return dpi;
    }

    public static void setDpi(float dpi) {
        DensityUtils.dpi = dpi;
    }


    public DensityUtils(Context context) {
        metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        setDpi(metrics.densityDpi);
        density = getDpi() / DisplayMetrics.DENSITY_DEFAULT;
    }


    public static int dipToPx(float dipValue) {
        // At 480 dpi density is 480 / 160 = 3, so 10 dp gives (int) (30 + 0.5) = 30 px; the 0.5
        // rounds positive values to the nearest pixel.
        return (int) (density * dipValue + 0.5f);
    }

    @Override
    public String toString() {
        return " dmDensityDpi:" + dpi;
    }

}
