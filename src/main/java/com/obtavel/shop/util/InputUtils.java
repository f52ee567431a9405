/*
 * Converts dip values to pixels for the current screen density, and hides the soft keyboard
 * through KeyboardUtils.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.widget.EditText;

public class InputUtils {

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dipValue * density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static void hideKeyboard(Context context, EditText view) {
        KeyboardUtils.hideKeyboard(view, context);
    }
}
