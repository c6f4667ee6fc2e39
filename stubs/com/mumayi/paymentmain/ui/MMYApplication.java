/* Stand-in for the Mumayi payment SDK, which no registry serves: not the real SDK. */
package com.mumayi.paymentmain.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class MMYApplication extends Application {
    /** The application that init() last ran for. */
    public static Application initialized;
    public Configuration configuration;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
    }

    void init(Context context, Application app) {
        initialized = app;
    }
}
