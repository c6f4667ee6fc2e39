/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface ITradeCallback {
    void onTradeSuccess(String tradeType, int tradeCode, Intent intent);

    void onTradeFail(String tradeType, int failCode, Intent intent);
}
