/*
 * Defines what each channel plug-in offers the game, plus shared helpers. Subclasses implement
 * setup, login and pay, and report results through the static notify methods to the one static
 * listener. Settings are read afresh from assets/usdk_config.json on every lookup, and tokenVerify
 * posts a channel login to its verifyUrl. The current activity is static too, so all plug-in
 * instances share one value.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Base of a channel plug-in. The game calls it and gets each result through its ISDKListener.
 * The channel's parameters are read from assets/usdk_config.json.
 */
public abstract class AbsSDKPlugin {

    /**
     * Shared by every plug-in; while it is null, each notify method does nothing and the result is
     * lost.
     */
    private static ISDKListener sListener;
    private static Activity sCurrentActivity;
    protected Context mContext;
    private UserInfo mCurrentUser;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public static void setSDKListener(ISDKListener listener) {
        sListener = listener;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the caller returns;
     * under Robolectric it runs only when the main looper is idled.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract void onApplicationCreate(Application app);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public void onSubmitGameInfo(GameInfo gameInfo) {
    }

    public void onStart(Activity activity) {
        sCurrentActivity = activity;
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Only the activity that onStart recorded is cleared, so destroying an older activity
        // leaves a newer current one in place.
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
    }

    /**
     * Whole file as text, or null if the asset can't be opened; a null then makes getSDKParam
     * throw, which its callers catch.
     */
    protected String getSDKParams() {
        try {
            return read(mContext.getAssets().open("usdk_config.json"));
        } catch (Exception e) {
            Log.i("usdk", "no channel params: " + e);
            return null;
        }
    }

    private String getSDKParam(String key) throws Exception {
        return new JSONObject(getSDKParams()).getString(key);
    }

    /**
     * For example, channel mumayi and uid 5f3a give mumayi_5f3a; without a readable channel value
     * the uid comes back unchanged.
     */
    protected String createUSDKUserId(String uid) {
        try {
            return getSDKParam("channel") + "_" + uid;
        } catch (Exception e) {
            return uid;
        }
    }

    /**
     * Asks the uSDK server to verify the channel's login. Returns null when the server can't be
     * asked or its answer can't be read.
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String userId,
                                              Hashtable<String, Object> extras) {
        try {
            JSONObject request = new JSONObject(extras);
            request.put("userId", userId);
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(getSDKParam("verifyUrl")).openConnection();
            // Enabling output makes HttpURLConnection send a POST; an HTTP error status makes
            // getInputStream throw, which also ends in null.
            conn.setDoOutput(true);
            conn.getOutputStream().write(request.toString().getBytes("UTF-8"));
            // A reply without a boolean success field throws in TokenVerifyResponse and gives null
            // as well.
            return new TokenVerifyResponse(new JSONObject(read(conn.getInputStream())));
        } catch (Exception e) {
            Log.i("usdk", "token verify failed: " + e);
            return null;
        }
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream one token; an empty stream gives the empty
        // string instead of throwing.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    protected void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    public static void notifyLoginSuccess(UserInfo user) {
        if (sListener != null) {
            sListener.onLoginSuccess(user);
        }
    }

    public static void notifyLoginFailed(String msg) {
        if (sListener != null) {
            sListener.onLoginFailed(msg);
        }
    }

    public static void notifyPaySuccess() {
        if (sListener != null) {
            sListener.onPaySuccess();
        }
    }

    public static void notifyPayFailed(String msg) {
        if (sListener != null) {
            sListener.onPayFailed(msg);
        }
    }

    /**
     * Starts the app's launch activity anew, then ends this process.
     */
    protected void restartApp(Context context) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity the intent is null and the process is still killed, so nothing
        // restarts.
        if (intent != null) {
            // NEW_TASK is needed to start from a non-activity context, and CLEAR_TASK removes the
            // old task's activities first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * The uSDK server's answer to a token verification.
     */
    public static class TokenVerifyResponse {
        public String uSdkUniqueKey;
        public String uSdkToken;
        private final boolean success;
        private final String respMsg;

        TokenVerifyResponse(JSONObject json) throws Exception {
            success = json.getBoolean("success");
            // Absent fields read as empty strings rather than null.
            respMsg = json.optString("msg");
            uSdkUniqueKey = json.optString("uSdkUniqueKey");
            uSdkToken = json.optString("uSdkToken");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
