/*
 * Connects the Mumayi payment SDK to the uSDK plugin bridge for login, account switching, role
 * reporting and payment. login() builds the shared PaymentCenterInstance and user-center
 * controller, registers the three callbacks and opens the login screen. Later calls depend on
 * that: onSubmitGameInfo, pay and onDestroy use those objects directly. A successful login is
 * verified on a background thread, and then the user is published and the floating menu is shown
 * on the UI thread. Role name and level from onSubmitGameInfo are cached so that pay() can fall
 * back to them.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.ui.MMYApplication;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.mumayi.paymentmain.util.PaymentLog;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class MumayiSDKPlugin extends AbsSDKPlugin {

    /**
     * Last level parsed in onSubmitGameInfo. It is the fallback in pay() when the level in
     * PayParams does not parse, and it stays 0 until a level parses.
     */
    private int roleLevel = 0;

    public MumayiSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        // Invokes MMYApplication's declared init(Context, Application) on a freshly created
        // instance, passing the plugin context and the host app. Any failure is only printed, so
        // app startup continues without it.
        try {
            // 利用反射的方式来调用Application.
            Method method = MMYApplication.class.getDeclaredMethod("init", Context.class, Application.class);
            method.setAccessible(true);
            method.invoke(MMYApplication.class.newInstance(), mContext, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The label is turned into a String and becomes the app name passed to initial() in
     * login().
     */
    private String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(getPackageInfo(context).applicationInfo).toString();
    }
    /**
     * Looks up the context's own package with no flags. On NameNotFoundException the exception is
     * swallowed and null is returned.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }
    /**
     * Registered with the SDK in login(). Success delegates to handleLoginFinish, and failure
     * forwards the SDK's code, not its description, to notifyLoginFailed.
     */
    private ILoginCallback iLoginCallback = new ILoginCallback() {

        @Override
        public void onLoginSuccess(String loginData) {
            // 回调数据包含 token 和 session，不写入日志
            Log.i("cgxsdk", "这是登陆成功的回调数据");
            handleLoginFinish(loginData);
        }

        @Override
        public void onLoginFail(String loginCode, String loginDesc) {
            Log.i("cgxsdk", "登录失败：" + loginDesc);
            AbsSDKPlugin.notifyLoginFailed(loginCode);
        }
    };
    /**
     * Only a successful logout is acted on, through handleLoginOut; a logout failure is ignored.
     */
    private ILogoutCallback iLogoutCallback = new ILogoutCallback() {
        @Override
        public void onLogoutSuccess(String logoutData) {
            Log.i("cgxsdk", logoutData + "");
            handleLoginOut(logoutData);
        }
        @Override
        public void onLogoutFail(String logoutData) {

        }
    };

    /**
     * Does nothing for null data. Otherwise the JSON needs login_state, and on "success" also
     * uname, uid, token and session. A missing key makes getString throw, and that ends in a
     * "登录异常." login failure.
     */
    private void handleLoginFinish(String json) {
        try {
            if (json != null) {

                JSONObject jobj = new JSONObject(json);
                String loginState = jobj.getString("login_state");
                // 登录成功的回调
                if (loginState != null && loginState.equals("success")) {
                    String uname = jobj.getString("uname");
                    final String uid = jobj.getString("uid");
                    final String token = jobj.getString("token");
                    String session = jobj.getString("session");
                    final String userid = createUSDKUserId(uid);
                    // Token verification runs on a new thread, not the caller's, and sends the
                    // locally built userid plus uid and token as extras.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 请求 Token Verify接口
                            Hashtable<String, Object> extras = new Hashtable<String, Object>();
                            extras.put("uid", uid);
                            extras.put("token", token);
                            TokenVerifyResponse lr = tokenVerify(AbsSDKPlugin.getCurrentActivity(), userid, extras);
                            // A null response gives a generic failure; an unsuccessful one reports
                            // the server's message.
                            if (lr != null) {
                                if (lr.isSuccess()) {
                                    // 当参数有 uSDKUniqueKey时就使用 uSDKUniqueKey 字段
                                    // 使用 uSDKToken 来进行验证。
                                    UserInfo info;
                                    // Example: an empty uSdkUniqueKey keeps the id from
                                    // createUSDKUserId(uid); a non-empty one replaces it. The
                                    // uSdkToken is used in both cases.
                                    if (TextUtils.isEmpty(lr.uSdkUniqueKey)) {
                                        info = new UserInfo(userid, lr.uSdkToken);
                                    } else {
                                        info = new UserInfo(lr.uSdkUniqueKey, lr.uSdkToken);
                                    }
                                    setCurrentUser(info);
                                    notifyLoginSuccess(info);
                                    // The floating menu is shown on the UI thread, and its
                                    // exceptions are swallowed so the login success already
                                    // announced stands.
                                    AbsSDKPlugin.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                MumayiSDKPlugin.this.mUserCenter.showFloat();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    notifyLoginFailed(lr.getRespMsg());
                                }
                            } else {
                                notifyLoginFailed("登录失败.");
                            }
                        }
                    }).start();

                } else {

                    // 用户取消登录 login_failed:cancel_login 用户失败 取消登录
                    String error = jobj.getString("error");
                    if (error != null && error.trim().length() > 0
                            && error.equals("cancel_login")) {
                        PaymentLog.getInstance().d("login_failed:" + error);
                    } else if (error != null && error.trim().length() > 0) {
                        notifyLoginFailed(error);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginFailed("登录异常.");
        }
    }
    /**
     * 游戏中 切换账号的回调，成功时重启应用
     *
     * @param loginOutData
     */
    private void handleLoginOut(String loginOutData) {
        // Only loginOutCode "success" restarts the app. A missing uid or uname makes getString
        // throw, so the restart is skipped and the exception is only printed.
        try {
            JSONObject jobj = new JSONObject(loginOutData);
            final String loginOutCode = jobj.getString("loginOutCode");
            if (loginOutCode.equals("success")) {
                final String uid = jobj.getString("uid");
                String uname = jobj.getString("uname");
                // 切换账号
                restartApp(mContext);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity) {
        // The SDK params must be JSON holding "appKey". Otherwise the exception becomes a "登录异常."
        // login failure.
        String json = getSDKParams();
        try {
            JSONObject object = new JSONObject(json);
            String appKey = object.getString("appKey");
            // The order matters: initial() runs before the user center is fetched, and all
            // callbacks are set before go2Login opens the screen that triggers them. The
            // mUserCenter stored here is later used by pay and by the lifecycle hooks.
            mPaymentCenterInstance = PaymentCenterInstance
                    .getInstance(activity);
            mPaymentCenterInstance.initial(
                    appKey,
                    getApplicationName(mContext));
            Log.i("cgxsdk","appkey = " +appKey +","+ getApplicationName(mContext));
            mUserCenter = mPaymentCenterInstance.getUsercenterApi(activity);
            mPaymentCenterInstance.setLoginCallBack(this.iLoginCallback);
            mPaymentCenterInstance.setLogoutCallback(this.iLogoutCallback);
            mPaymentCenterInstance.setTradeCallback(iTradeCallback);
            mPaymentCenterInstance.findUserInfo();
            mPaymentCenterInstance.setChangeAccountAutoToLogin(true);
            mPaymentCenterInstance.checkFloatPermission();
            mPaymentCenterInstance.go2Login(activity);

        } catch (Exception e) {
            Log.i("cgxsdk",""+e.getMessage());
            e.printStackTrace();
            notifyLoginFailed("登录异常.");
        }
    }

    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        // Caches the role name and level for pay(). A non-integer level leaves the previous
        // roleLevel. The server id is concatenated with "", so a null id reaches the SDK as
        // "null".
        super.onSubmitGameInfo(gameInfo);
        if (gameInfo != null) {
            roleName = gameInfo.getRoleName();
            try {
                roleLevel = Integer.parseInt(gameInfo.getRoleLevel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String serverId = gameInfo.getServerId();
            mPaymentCenterInstance.setUserArea(serverId + "");
            mPaymentCenterInstance.setUserName(roleName);
            mPaymentCenterInstance.setUserLevel(roleLevel);
        }
    }

    @Override
    public void pay(final Activity activity, PayParams payParams) {
        // An empty serverPayData returns silently, with no pay callback at all. productPrice uses
        // optInt, so a missing price is 0. For example, {"productPrice":6} is passed as "6". A
        // non-empty PayParams product name overrides the JSON one.
        String jsonStr = payParams.getServerPayData();
        if(!TextUtils.isEmpty(jsonStr)){
            JSONObject object = null;
            try {
                object = new JSONObject(jsonStr);
                int productPrice = object.optInt("productPrice");
                String productName = object.optString("productName","");
                String productDesc = object.optString("productDesc","");
                if (!TextUtils.isEmpty(payParams.getProductName())) {
                    productName = payParams.getProductName();
                }
                // An empty server id from PayParams falls back to "1".
                String mServerId = "1";
                if(TextUtils.isEmpty(payParams.getServerId())){
                    mServerId = "1";
                }else{
                    mServerId = payParams.getServerId();
                }
                String mRoleName = roleName;
                if(TextUtils.isEmpty(payParams.getRoleName())){
                    mRoleName = roleName;
                }else{
                    mRoleName = payParams.getRoleName();
                }
                // Example: a role level of "12" gives 12; null or "abc" throws here and takes the
                // cached roleLevel instead.
                int mRoleLevel = 0;
                try {
                    mRoleLevel = Integer.parseInt(payParams.getRoleLevel());
                } catch (Exception e) {
                    mRoleLevel = roleLevel;
                    e.printStackTrace();
                }
                Log.i("cgxsdk",mServerId+","+mRoleName+","+mRoleLevel+","+productName);
                // Role data is pushed into the SDK before pay() opens the order screen. The
                // outcome arrives later in iTradeCallback.
                mPaymentCenterInstance.setUserArea(mServerId);
                mPaymentCenterInstance.setUserName(mRoleName);
                mPaymentCenterInstance.setUserLevel(mRoleLevel);
                this.mUserCenter.pay(activity,
                        productName, productPrice + "", productDesc);
            } catch (Exception e) {
                Log.i("cgxsdk","支付失败："+e.getMessage());
                e.printStackTrace();
                notifyPayFailed("支付失败.");
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // The float appears only once login() has created mUserCenter; before that, start does
        // nothing extra.
        if(mUserCenter != null){
            try {
                mUserCenter.showFloat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // Hides the float while the activity is stopped, mirroring onStart.
        if(mUserCenter != null){
            try {
                mUserCenter.closeFloat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Closes the float interface if one exists, then finishes and exits the payment center.
        // Errors, including a center never created by login(), are printed and swallowed.
        try {
            if (mPaymentFloatInteface != null) {
                mPaymentFloatInteface.close();
            }
            mPaymentCenterInstance.finish();
            mPaymentCenterInstance.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tradeCode of 1 refreshes the user state on the current activity, when there is one, and
     * reports success. A code of 0 reports failure. Any other code sends no pay callback.
     */
    private ITradeCallback iTradeCallback = new ITradeCallback() {

        @Override
        public void onTradeSuccess(String tradeType, int tradeCode,
                                   Intent intent) {
            Log.i("cgxsdk", "支付:tradeType=" + tradeType + ",tradeCode =" + tradeCode);
            Bundle bundle = intent.getExtras();
            String orderId = bundle.getString("orderId");
            String productName = bundle.getString("productName");
            String productPrice = bundle.getString("productPrice");
            String productDesc = bundle.getString("productDesc");
            if (tradeCode == 1) {// 成功
                Activity activity = AbsSDKPlugin.getCurrentActivity();
                if(activity!=null)
                    mUserCenter.checkUserState(activity);
                notifyPaySuccess();
            } else if (tradeCode == 0) {//失败
                notifyPayFailed("支付失败.");
            }
        }

        @Override
        public void onTradeFail(String tradeType, int failCode, Intent intent) {
            Log.i("cgxsdk", "支付失败" + failCode);
            // The trade type, not the fail code, becomes the failure message.
            notifyPayFailed(tradeType);
        }
    };
    /**
     * Created in login(), and null before that.
     */
    private PaymentCenterInstance mPaymentCenterInstance;
    private boolean isInvokeLogin;
    /**
     * The SDK's user-center controller from login(), used for the float, pay() and the user-state
     * check.
     */
    private PaymentUsercenterContro mUserCenter;
    /**
     * Role name used by pay() when PayParams has none. It starts as "1" and is replaced by
     * onSubmitGameInfo.
     */
    private String roleName ="1";
    private PaymentFloatInteface mPaymentFloatInteface;

}
