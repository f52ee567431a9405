// Stand-in for the Alipay SDK's H5 pay result; a() gives the return URL to load after paying (empty when unpaid).
package com.alipay.sdk.util;

public class a {
    private final String returnUrl;

    public a(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String a() {
        return returnUrl;
    }
}
