/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.ui.usercenter;

public interface PaymentFloatInteface {
    void close();
}
