/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Context;

import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps what the plug-in gives it; signIn, cancelSignIn and switchAccount play the player. */
public class PaymentCenterInstance {
    private static PaymentCenterInstance sInstance;
    public final PaymentUsercenterContro usercenter = new PaymentUsercenterContro(this);
    public String appKey;
    public String appName;
    public String userArea;
    public String userName;
    public int userLevel;
    public ILoginCallback loginCallback;
    public ILogoutCallback logoutCallback;
    public ITradeCallback tradeCallback;
    public boolean loginShown;
    public boolean finished;
    public boolean exited;
    private String uname;

    public static PaymentCenterInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PaymentCenterInstance();
        }
        return sInstance;
    }

    public void initial(String appKey, String appName) {
        this.appKey = appKey;
        this.appName = appName;
    }

    public PaymentUsercenterContro getUsercenterApi(Activity activity) {
        return usercenter;
    }

    public void setLoginCallBack(ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setTradeCallback(ITradeCallback callback) {
        tradeCallback = callback;
    }

    public void findUserInfo() {
    }

    public void setChangeAccountAutoToLogin(boolean auto) {
    }

    public void checkFloatPermission() {
    }

    public void go2Login(Activity activity) {
        loginShown = true;
    }

    public void setUserArea(String area) {
        userArea = area;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public void setUserLevel(int level) {
        userLevel = level;
    }

    public void finish() {
        finished = true;
    }

    public void exit() {
        exited = true;
        sInstance = null;
    }

    public void signIn(String name) throws JSONException {
        uname = name;
        loginCallback.onLoginSuccess(new JSONObject().put("login_state", "success")
                .put("uname", name).put("uid", uid()).put("token", UUID.randomUUID().toString())
                .put("session", UUID.randomUUID().toString()).toString());
    }

    public void cancelSignIn() {
        loginCallback.onLoginSuccess("{\"login_state\":\"fail\",\"error\":\"cancel_login\"}");
    }

    public void switchAccount() throws JSONException {
        logoutCallback.onLogoutSuccess(new JSONObject().put("loginOutCode", "success")
                .put("uid", uid()).put("uname", uname).toString());
    }

    private String uid() {
        return Integer.toHexString(uname.hashCode());
    }
}
