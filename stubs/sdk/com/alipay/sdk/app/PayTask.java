// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): answers unpaid, so the pay page loads as it is.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.a;

public class PayTask {
    private static String paidReturnUrl;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes H5 pay URLs count as paid, returning to the given URL; null answers unpaid again. */
    public static void setPaidReturnUrlForTest(String returnUrl) {
        paidReturnUrl = returnUrl;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        return paidReturnUrl == null ? null : url;
    }

    public a h5Pay(String orderInfo, boolean showLoading) {
        return new a(paidReturnUrl);
    }
}
