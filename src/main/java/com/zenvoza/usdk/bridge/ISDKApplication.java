/*
 * Application lifecycle calls that a host forwards to a channel plug-in; Example and the plug-in
 * test call attach, then create, then configuration change.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The host application forwards its lifecycle calls to a channel's application plug-in.
 */
public interface ISDKApplication {
    void onApplicationPluginCreate(String appid);

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
