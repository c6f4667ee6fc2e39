/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.business;

public interface ILogoutCallback {
    void onLogoutSuccess(String logoutData);

    void onLogoutFail(String logoutData);
}
