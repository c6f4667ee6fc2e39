/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.util;

import android.util.Log;

public class PaymentLog {
    private static final PaymentLog sInstance = new PaymentLog();

    public static PaymentLog getInstance() {
        return sInstance;
    }

    public void d(String msg) {
        Log.d("PaymentLog", msg);
    }
}
