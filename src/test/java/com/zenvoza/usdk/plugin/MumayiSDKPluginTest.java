/*
 * Tests the Mumayi plug-in against the payment center singleton and a local verify server. setUp
 * starts the server, installs a static listener that turns each result into a queued string, and
 * runs onStart and login, after which the center holds the plug-in's keys and callbacks. Each test
 * calls the plug-in or fires the center's stored callbacks, then checks the queue or the fields
 * the center recorded. tearDown's onDestroy makes the center exit and drop the singleton, and
 * stopping the server frees its address for the next test.
 */
package com.zenvoza.usdk.plugin;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import com.mumayi.paymentmain.ui.MMYApplication;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.bridge.ISDKListener;
import com.zenvoza.usdk.server.TokenVerifyServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MumayiSDKPluginTest {
    /**
     * result() polls this for five seconds and gets null on timeout, so a missing result fails an
     * assertion instead of hanging.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MumayiSDKPlugin plugin = new MumayiSDKPlugin(app);
    private TokenVerifyServer server;
    private PaymentCenterInstance center;

    @Before
    public void setUp() throws Exception {
        server = new TokenVerifyServer(app);
        AbsSDKPlugin.setSDKListener(new ISDKListener() {
            public void onLoginSuccess(UserInfo user) {
                results.add(user.getUserId() + " " + user.getToken());
            }

            public void onLoginFailed(String msg) {
                results.add("login failed " + msg);
            }

            public void onPaySuccess() {
                results.add("paid");
            }

            public void onPayFailed(String msg) {
                results.add("pay failed " + msg);
            }
        });
        plugin.onStart(activity);
        plugin.login(activity);
        center = PaymentCenterInstance.getInstance(activity);
    }

    @After
    public void tearDown() {
        plugin.onDestroy(activity);
        server.stop();
    }

    private String result() throws Exception {
        return results.poll(5, SECONDS);
    }

    @Test
    public void applicationCallsReachMumayiApplication() {
        // The plug-in is used through ISDKApplication and is itself an application: attach sets
        // its base context, create runs Mumayi init with it, and the configuration change is kept.
        MumayiApplicationPlugin application = new MumayiApplicationPlugin();
        ISDKApplication proxy = application;
        Configuration config = new Configuration();
        proxy.onProxyAttachBaseContext(app);
        proxy.onProxyCreate();
        proxy.onProxyConfigurationChanged(config);
        assertSame(app, application.getBaseContext());
        assertSame(application, MMYApplication.initialized);
        assertSame(config, application.configuration);
    }

    @Test
    public void applicationCreateInitsMumayi() {
        plugin.onApplicationCreate(app);
        assertSame(app, MMYApplication.initialized);
    }

    @Test
    public void signInGivesVerifiedUserAndShowsFloat() throws Exception {
        assertEquals("mumayi-app-key", center.appKey);
        assertEquals("Mumayi Game", center.appName);
        assertTrue(center.loginShown);
        center.signIn("alice");
        String user = result();
        // The id is the prefix mumayi_ plus the center's uid, since no unique key is bound yet;
        // the token is the server's usdk- token.
        assertTrue(user, user.matches("mumayi_\\w+ usdk-.+"));
        // The float appears later than the login result, so this waits up to about one second (100
        // rounds of 10 ms), idling the paused main looper so posted tasks run.
        for (int i = 0; i < 100 && !center.usercenter.floatShown; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(center.usercenter.floatShown);
        // 7 is the length of mumayi_, so this cuts out the channel uid; once a key is bound to it,
        // the next sign-in's user id is key-1.
        server.uniqueKeys.put(user.substring(7, user.indexOf(' ')), "key-1");
        center.signIn("alice");
        assertTrue(result().startsWith("key-1 usdk-"));
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        // Results are queued in call order; cancelSignIn queues nothing, so the second result is
        // the timeout.
        center.loginCallback.onLoginFail("403", "denied");
        center.cancelSignIn();
        center.loginCallback.onLoginSuccess("{\"login_state\":\"fail\",\"error\":\"timeout\"}");
        center.loginCallback.onLoginSuccess("{\"login_state\":\"success\"}");
        // An empty token still reaches the server, whose msg text, token is empty, becomes the
        // failure message.
        center.loginCallback.onLoginSuccess("{\"login_state\":\"success\",\"uname\":\"a\","
                + "\"uid\":\"1\",\"token\":\"\",\"session\":\"s\"}");
        assertEquals("login failed 403", result());
        assertEquals("login failed timeout", result());
        assertEquals("login failed 登录异常.", result());
        assertEquals("login failed token is empty", result());
        // With the server stopped, tokenVerify returns null and the game gets a second fixed
        // message.
        server.stop();
        center.signIn("bob");
        assertEquals("login failed 登录失败.", result());
    }

    @Test
    public void gameInfoReachesPaymentCenter() {
        plugin.onSubmitGameInfo(new GameInfo("s9", "Knight", "12"));
        // A non-numeric level leaves the level of 12 from the call before.
        plugin.onSubmitGameInfo(new GameInfo("s9", "Knight", "high"));
        assertEquals("s9", center.userArea);
        assertEquals("Knight", center.userName);
        assertEquals(12, center.userLevel);
    }

    @Test
    public void payIsSentAndAnsweredUnpaid() throws Exception {
        plugin.onSubmitGameInfo(new GameInfo("s9", "Knight", "12"));
        String data = "{\"productPrice\":600,\"productName\":\"Gems\",\"productDesc\":\"60 gems\"}";
        // The price is sent as the text 600, and the center's trade code 0 comes back to the game
        // as a pay failure.
        plugin.pay(activity, new PayParams(data, null, null, null, null));
        assertArrayEquals(new String[]{"Gems", "600", "60 gems"}, center.usercenter.lastPay);
        assertEquals("1 Knight 12", center.userArea + " " + center.userName + " " + center.userLevel);
        assertEquals("pay failed 支付失败.", result());
        // With empty JSON the product name comes from PayParams, the price is 0 and the
        // description empty; the role fields given here reach the center.
        plugin.pay(activity, new PayParams("{}", "Sword", "s2", "Mage", "30"));
        assertArrayEquals(new String[]{"Sword", "0", ""}, center.usercenter.lastPay);
        assertEquals("s2 Mage 30", center.userArea + " " + center.userName + " " + center.userLevel);
        // Empty pay data sends no pay, so the last request is still the sword.
        plugin.pay(activity, new PayParams("", "Shield", "s2", "Mage", "30"));
        assertEquals("Sword", center.usercenter.lastPay[0]);
    }

    @Test
    public void tradeResultsReachTheGame() throws Exception {
        Intent intent = new Intent().putExtra("orderId", "o1");
        // Code 1 counts as paid and also checks the user state; a failure reports the trade type
        // as its message.
        center.tradeCallback.onTradeSuccess("pay", 1, intent);
        center.tradeCallback.onTradeFail("wxpay", 5, intent);
        assertTrue(center.usercenter.userStateChecked);
        assertEquals("paid", result());
        assertEquals("pay failed wxpay", result());
    }

    @Test
    public void accountSwitchRestartsApp() throws Exception {
        // Signing in first gives the center a name for the switch's uid; result() drains the login
        // result.
        center.signIn("alice");
        result();
        center.switchAccount();
        // Robolectric's ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void floatFollowsActivity() {
        plugin.onStart(activity);
        assertTrue(center.usercenter.floatShown);
        plugin.onStop(activity);
        assertFalse(center.usercenter.floatShown);
        plugin.onDestroy(activity);
        assertTrue(center.finished && center.exited);
    }
}
