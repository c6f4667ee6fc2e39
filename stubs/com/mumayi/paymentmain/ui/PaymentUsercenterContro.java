/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class PaymentUsercenterContro {
    private final PaymentCenterInstance center;
    public boolean floatShown;
    public boolean userStateChecked;
    /** The last pay request: product name, price and description. */
    public String[] lastPay;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void showFloat() {
        floatShown = true;
    }

    public void closeFloat() {
        floatShown = false;
    }

    public void checkUserState(Activity activity) {
        userStateChecked = true;
    }

    /** As a billing stand-in, the player never pays: the trade ends with code 0. */
    public void pay(Activity activity, String productName, String productPrice, String productDesc) {
        lastPay = new String[]{productName, productPrice, productDesc};
        Intent intent = new Intent().putExtra("orderId", UUID.randomUUID().toString())
                .putExtra("productName", productName).putExtra("productPrice", productPrice)
                .putExtra("productDesc", productDesc);
        center.tradeCallback.onTradeSuccess("pay", 0, intent);
    }
}
