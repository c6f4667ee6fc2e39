/*
 * Hooks the host application's lifecycle into the Mumayi payment SDK's application class. Each
 * proxy hook forwards to the matching superclass method, and the plugin-create hook does nothing.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.zenvoza.usdk.bridge.ISDKApplication;
import com.mumayi.paymentmain.ui.MMYApplication;

public class MumayiApplicationPlugin extends MMYApplication implements ISDKApplication{
    /**
     * The app id is ignored, so any setup for the SDK happens only through the proxy hooks below.
     */
    @Override
    public void onApplicationPluginCreate(String appid) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
