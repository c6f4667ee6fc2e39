/*
 * Relies wholly on AbsSplashPlugin; the constructor only passes the context to it.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class MumayiSplashPlugin extends AbsSplashPlugin {

    public MumayiSplashPlugin(Context context) {
        super(context);
    }

}
