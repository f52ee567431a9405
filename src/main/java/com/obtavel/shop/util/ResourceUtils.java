/*
 * Fetches strings, colors and drawables by resource id from the given context's resources, using
 * the single-argument getColor and getDrawable calls that take no theme.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
