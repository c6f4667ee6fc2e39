/*
 * Game-side receiver of login and pay results, called by AbsSDKPlugin's notify methods on the
 * notifying thread.
 */
package com.zenvoza.usdk.bridge;

import com.zenvoza.usdk.api.UserInfo;

/**
 * The game's listener for the results of a channel plug-in.
 */
public interface ISDKListener {
    void onLoginSuccess(UserInfo user);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
