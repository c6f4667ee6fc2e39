/*
 * Keeps the context a channel's splash plug-in is built with and declares nothing else.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * Base of a channel's splash plug-in.
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
