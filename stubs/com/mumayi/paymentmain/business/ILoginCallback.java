/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.business;

public interface ILoginCallback {
    void onLoginSuccess(String loginData);

    void onLoginFail(String loginCode, String loginDesc);
}
