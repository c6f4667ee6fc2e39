/*
 * Runs one sign-in and one purchase through the Mumayi plug-in inside a Robolectric activity and
 * prints what the game is told. The application plug-in gets its lifecycle calls first. Then the
 * verify server starts, the plug-in is created, and this class becomes the static listener before
 * login. Each listener callback adds a line to a queue, and run() waits on that queue after each
 * step, so results that arrive later or on another thread are still printed.
 */
package com.zenvoza.usdk.example;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.app.Application;

import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.bridge.ISDKListener;
import com.zenvoza.usdk.plugin.MumayiApplicationPlugin;
import com.zenvoza.usdk.plugin.MumayiSDKPlugin;
import com.zenvoza.usdk.server.TokenVerifyServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part for the Mumayi plug-in, with Robolectric as the Android host and the
 * stand-ins of stubs/ as the SDK and the uSDK server. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements ISDKListener {
    /**
     * Filled by the four listener callbacks below. poll gives null after five seconds if nothing
     * came, so a missing result prints as null instead of hanging.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        ISDKApplication application = new MumayiApplicationPlugin();
        application.onProxyAttachBaseContext(app);
        application.onProxyCreate();
        application.onProxyConfigurationChanged(app.getResources().getConfiguration());

        // Reads verifyUrl from assets/usdk_config.json and listens there, so it must be running
        // before any sign-in is verified.
        TokenVerifyServer server = new TokenVerifyServer(app);
        MumayiSDKPlugin plugin = new MumayiSDKPlugin(app);
        plugin.onApplicationCreate(app);
        // The listener is static and the notify calls drop results while it is null, so it is set
        // before login.
        AbsSDKPlugin.setSDKListener(this);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        plugin.onStart(activity);
        plugin.login(activity);
        PaymentCenterInstance.getInstance(activity).signIn("player1");
        System.out.println(results.poll(5, SECONDS));

        plugin.onSubmitGameInfo(new GameInfo("1", "Knight", "12"));
        String payData = "{\"productPrice\":600,\"productName\":\"Gems\",\"productDesc\":\"60 gems\"}";
        plugin.pay(activity, new PayParams(payData, null, "1", "Knight", "12"));
        System.out.println(results.poll(5, SECONDS));

        // Stop comes before destroy, in Android's order; server.stop frees the address for a later
        // run.
        game.stop();
        plugin.onStop(activity);
        game.destroy();
        plugin.onDestroy(activity);
        server.stop();
    }

    public void onLoginSuccess(UserInfo user) {
        results.add("game got user " + user.getUserId() + " with uSDK token " + user.getToken());
    }

    public void onLoginFailed(String msg) {
        results.add("game got login failure: " + msg);
    }

    public void onPaySuccess() {
        results.add("game got pay success");
    }

    public void onPayFailed(String msg) {
        results.add("game got pay failure: " + msg);
    }
}
