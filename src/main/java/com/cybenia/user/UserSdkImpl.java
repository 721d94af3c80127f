/*
 * Implements the SDK's game, activity, application and role listeners as one singleton that routes
 * game calls to login screens, third-party SDKs, order creation and advert reporting. The expected
 * order is onApplicationCreate, which loads adapters into sdkManager, then init, which stores
 * sdkCallback and initialises those adapters; methods using either need both done first. onStart
 * reads the switch-account, logout and init flags in AldTempData to choose between syncing the
 * session to the game and opening LoginActivity. Login state is shared through UserManager's
 * session and AldTempData.isLogin, which exit and switchAccount clear, and the float window shows
 * only while a session exists.
 */
package com.cybenia.user;

import app.advert.AdvertManager;
import app.advert.report.AppsFlyerReporter;
import app.sdk.listener.ActivityListener;
import app.sdk.listener.ApplicationListener;
import app.sdk.listener.GameListener;
import app.sdk.listener.RoleListener;
import app.sdk.listener.SdkCallback;
import app.state.InitResultInfo;
import app.state.ResultInfo;
import app.state.StateManager;
import app.util.ConfigReader;
import app.util.PrefsUtil;
import app.util.ResourceUtil;
import app.util.ToastUtil;
import app.util.task.TaskExecutor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.channel.ChannelInfo;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.order.OrderManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PayTypeDialogActivity;
import com.cybenia.user.view.ui.floatwindow.FloatWindowManager;
import com.cybenia.user.view.ui.tips.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合接入SDK调用的入口实现类. 该类实现了多个游戏事件监听接口. 用于监听游戏中发生的诸如：初始化、登录、支付等事件
 */
public class UserSdkImpl implements GameListener, ActivityListener, ApplicationListener, RoleListener {

    private static UserSdkImpl instance;
    /**
     * Shown while onStart waits for ApiSpace to initialise. It is created at most once per wait
     * and set back to null when dismissed.
     */
    private Dialog loadingDialog;
    public ThirdPartySdkManager sdkManager = new ThirdPartySdkManager();
    /**
     * Set by init; the exit notifiers, exit() and the createOrder call in pay all go through it,
     * so they need init to have run first.
     */
    public SdkCallback sdkCallback;

    private UserSdkImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserSdkImpl getInstance() {
        if (instance == null) {
            instance = new UserSdkImpl();
        }
        return instance;
    }

    /**
     * Both exit notifiers are wired to the tips dialog in isExitSupported.
     */
    private void notifyExitAllowed() {
        sdkCallback.onExit(true);
    }

    private void notifyExitDenied() {
        sdkCallback.onExit(false);
    }

    private void hideFloatWindow(Activity activity) {
        updateFloatWindow(activity, false);
    }

    private void showFloatWindow(Activity activity) {
        updateFloatWindow(activity, true);
    }

    /**
     * With no shareImage URL in InitResultInfo, it only shows a toast. Otherwise it hands
     * shareImage to TaskExecutor, and callback is answered from there.
     */
    public void relogin(final Activity activity, ExtendCallBack callback) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)) {
            ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_content_null_again_login")));
        } else {
            TaskExecutor.getInstance().execute(() -> UserSdkImpl.this.shareImage(activity, callback));
        }
    }

    /**
     * Flags are checked in priority order: third-party switch, account switch, logout, then first
     * launch. Only one branch runs per call.
     */
    @Override
    public void onStart(Activity activity) {

        if (AldTempData.getInstance().isSwitchThirdAccount) {  //切换账号触发三方登录返回  同步session到SDK
            syncSessionToSdk(activity);
            FloatWindowManager.getInstance().showFloatWindow();
            AldTempData.getInstance().isSwitchThirdAccount = false;
        } else if (AldTempData.getInstance().isSwitchAccountLogin) {
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) { //切换账号成功
                syncSessionToSdk(activity);
                FloatWindowManager.getInstance().showFloatWindow();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else { //切换账号失败
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent);
            }
        } else if (AldTempData.getInstance().isLogout) {
            // exit set session to null, so this reloads the saved user name, password and login
            // type before the main login view opens.
            UserManager.getInstance().loadSavedSession(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;
        } else {
            // Until ApiSpace reports init, onStart retries every 1000 ms through the decor view,
            // and the first retry creates the loading dialog. Example: if init completes at 2.5 s,
            // retries run near 1 s, 2 s and 3 s, and the third one reaches the dismiss below.
            if (!ApiSpace.getInstance().isInit) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog == null) {
                            loadingDialog = DialogUtil.showLoadingDialog(activity, "", false);
                            loadingDialog.show();
                        }
                        // Re-enters onStart from the top, so any flag set during the wait is
                        // honoured before the init check.
                        UserSdkImpl.this.onStart(activity);
                    }

                }, 1000);

            } else {
                // Clears isLogin, closes the wait dialog and opens LoginActivity with no type
                // extra.
                AldTempData.getInstance().isLogin = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
    }

    /**
     * Does nothing without a session. Each "" + concatenation turns a null field into the text
     * "null"; for example, a null cpUserId is sent as "null". A loginType that StateManager
     * rejects is sent as 0. The login is reported through GameSdkImpl's callback, not through this
     * class's sdkCallback.
     */
    private void syncSessionToSdk(Context context) {
        if (UserManager.getInstance().session != null) {
            AldUserData aldUserData = AldUserData.getInstance();
            aldUserData.setSign("" + UserManager.getInstance().session.sign);
            aldUserData.setTimestamp("" + UserManager.getInstance().session.timestamp);
            aldUserData.setUserId("" + UserManager.getInstance().session.userId);
            aldUserData.setUserName("" + UserManager.getInstance().session.userName);
            aldUserData.setCp_user_id("" + UserManager.getInstance().session.cpUserId);
            if (StateManager.getInstance().isValidState(UserManager.getInstance().session.loginType)) {
                aldUserData.setOpenType(UserManager.getInstance().session.loginType);
            } else {
                aldUserData.setOpenType(0);
            }
            AldTempData.getInstance().isLogin = true;
            GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, aldUserData);
        }
    }

    /**
     * Setting isLogout makes the next onStart reload the saved credentials and show the main login
     * view. sdkCallback must already be set by init.
     */
    @Override
    public void exit(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        UserManager.getInstance().session = null;
        AldTempData.getInstance().isLogout = true;
        FloatWindowManager.getInstance().hideFloatWindow();
        updateFloatWindow(activity,false);
        sdkCallback.onLogout();
    }

    /**
     * Always returns true. The player's answer arrives later through sdkCallback.onExit: true from
     * the action button, false from close or cancel.
     */
    @Override
    public boolean isExitSupported(Activity activity) {

        TipsDialog dialog = DialogUtil.createTipsDialog(activity,
                activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_exit_game_prompt")),
                activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_you_sure_quit_game_now")),
                activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_get_out_immediately")),
                activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_for_the_time_being")));

        dialog.setActionListener(() -> UserSdkImpl.this.notifyExitAllowed());

        dialog.setCloseListener(() -> UserSdkImpl.this.notifyExitDenied());
        dialog.setCancelListener(() -> UserSdkImpl.this.notifyExitDenied());

        return true;
    }

    /**
     * Clears login state and destroys the float window, then increments the stored
     * ald_sdk_first_open count in the application context, so a stored 2 becomes 3.
     */
    @Override
    public void switchAccount(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        UserManager.getInstance().session = null;
        FloatWindowManager.getInstance().destroyFloatWindow();
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        AppsFlyerReporter.getInstance();
        int openCount = PrefsUtil.getInt2(context, "ald_sdk_first_open");
        PrefsUtil.putInt(context, "ald_sdk_first_open", ++openCount);
    }

    public void bindAccount(Activity activity) {
        activity.startActivity(new Intent(activity, AccountBindActivity.class));
    }

    /**
     * Asks each present SDK for a review; null adapters report exist() false and are skipped, and
     * both SDKs run if both exist. A showAppraise of 0 passes true as delayOpenStoreFlag, and any
     * other value passes false.
     */
    public void launchReviewFlow(Activity activity) {
        Logger.d("launchReviewFlow---");
        if (sdkManager.googleSdk.exist()) {
            if (InitResultInfo.getInstance().showAppraise == 0) {
                Logger.d("launchReviewFlow---1");
                sdkManager.googleSdk.review(true, activity);
            } else {
                Logger.d("launchReviewFlow---2");
                sdkManager.googleSdk.review(false, activity);
            }
        }

        if (sdkManager.sdk336.exist()) {
            if (InitResultInfo.getInstance().showAppraise == 0) {
                sdkManager.sdk336.review(true, activity);
            } else {
                sdkManager.sdk336.review(false, activity);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        FloatWindowManager.getInstance().destroyFloatWindow();
    }

    @Override
    public void onAttachedToWindow() {
    }

    /**
     * Only channels "331" and "336" reach an app store. callBack.onSuccess is called in every
     * case, even for another channel where nothing opens.
     */
    public void openAppStore(Activity activity, ExtendCallBack callBack) {
        if (ConfigReader.getChannelId(activity).equals("331")) {
            getInstance().sdkManager.googleSdk.transferToAppStore(activity);
        }

        if (ConfigReader.getChannelId(activity).equals("336")) {
            getInstance().sdkManager.sdk336.transferToAppStore(activity);
        }
        callBack.onSuccess();
    }

    /**
     * sdkManager must already hold the adapters loaded by onApplicationCreate. Pending orders are
     * queried before initialisation is reported, and onInitFinished(true) is sent with no failure
     * path.
     */
    @Override
    public void init(Activity activity, SdkCallback sdkCallback) {

        this.sdkCallback = sdkCallback;
        sdkManager.initSdks(activity);
        OrderManager.queryPendingOrders(activity);
        this.sdkCallback.onInitFinished(true);

    }

    /**
     * 图片分享
     */
    private void shareImage(final Activity activity, final ExtendCallBack callback) {

        // On a null image only a toast appears, and callback is never called. Otherwise the image
        // and the text "shareTitle\ninvitation" go to facebookSdk.openPaymentWithOrder, where code
        // 0 means success and any other code means failure. A NullSdkAdapter ignores that call, so
        // callback is never answered.
        ApiClient.getInstance().loadImage(InitResultInfo.getInstance().shareImage, new ObjCallBack() {
            @Override
            public void onFinish(Object obj) {
                if (obj == null) {
                    ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_image_info_error")));
                    return;
                }

                sdkManager.facebookSdk.openPaymentWithOrder(activity, obj, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().invitation, new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        if (result.code == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }

        });
    }

    /**
     * An empty fansUrl only shows a toast. Otherwise the result code maps to onSuccess for 0 and
     * onFailed for anything else. With a NullSdkAdapter, a toast appears instead and callback is
     * not called.
     */
    @Override
    public void openExtend(final Activity activity, final ExtendCallBack callback) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().fansUrl)) {
            ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_content_null_again_login")));
            return;
        }

        sdkManager.facebookSdk.openPayment(activity, InitResultInfo.getInstance().fansUrl, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    /**
     * Opens the login screen, as the last branch of onStart does once the SDK is initialised.
     */
    @Override
    public void login(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public boolean isPayVerifyEnabled() {
        return false;
    }

    @Override
    public void showFloat(Activity activity) {

        activity.runOnUiThread(() -> UserSdkImpl.this.showFloatWindow(activity));

    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public String getChannel() {

        return "ald";
    }

    /**
     * Only isShow true acts: it attaches the float window with a click listener that does nothing.
     * false leaves the window as it is.
     */
    @Override
    public void updateFloatWindowListener(boolean isShow, Activity activity) {
        if (isShow) {
            FloatWindowManager.getInstance().attachFloatWindow(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    /**
     * An empty product ID stops here with a toast. Otherwise pending orders are queried first.
     * When the server config sets cutPay, the choice moves to PayTypeDialogActivity with the
     * OrderInfo extra; otherwise the order is created here.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getProducId())) {
            ToastUtil.show(activity, "product id is null");
            return;
        }
        OrderManager.queryPendingOrders(activity);
        if (ApiSpace.getInstance().initResultInfo.cutPay) {
            Intent intent = new Intent(activity, PayTypeDialogActivity.class);
            intent.putExtra("OrderInfo", orderInfo);
            activity.startActivity(intent);
        } else {
            // sdk336 overrides googleSdk when both exist. With neither present, the channel name
            // stays empty.
            String channelName = "";
            if (sdkManager.googleSdk.exist()) {
                channelName = sdkManager.googleSdk.getSDKName();
            }
            if (sdkManager.sdk336.exist()) {
                channelName = sdkManager.sdk336.getSDKName();
            }
            final String finalChannelName = channelName;
            UserSdkImpl.getInstance().sdkCallback.createOrder(orderInfo, channelName, new ApiCallback() {
                @Override
                public void onFinish(String resp) {
                    FLogger.d("订单创建返回：" + resp);
                    try {
                        JSONObject object = new JSONObject(resp);
                        // code 1 is read from the raw response and stops the flow with its msg;
                        // the order fields are read only after decryptResponse.
                        if (object.optInt("code") == 1) {
                            ToastUtil.show(activity, object.optString("msg"));
                            return;
                        }

                        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_CREATE_ORDER, object);
                        String respData = ApiClient.getInstance().decryptResponse(resp);
                        JSONObject result = new JSONObject(respData);
                        String serverId = result.optString("order_id");
                        String amount = result.optString("amount_pay");
                        String code = result.optString("channel_product_id");
                        // Stores the amount to pay under the channel product ID; for example,
                        // {"channel_product_id":"p1","amount_pay":"0.99"} saves "0.99" at key
                        // "p1".
                        PrefsUtil.putString(GameSdkImpl.getInstance().mApplicationContext, code, amount);
                        // The decrypted order JSON, not the raw response, is what goes to the
                        // third-party purchase.
                        payWithThirdSdk(activity, finalChannelName, result.toString());
                    } catch (JSONException e) {
                        // If either response fails to parse, any loading dialog is closed and
                        // failure is reported through both GameSdkImpl callbacks.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        e.printStackTrace();
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                        GameSdkImpl.getInstance().mPayCallback.payResult(false);
                    }
                }
            });


        }
    }

    /**
     * The target is chosen from the configured channel ID. "336" goes to sdk336.startPurchase with
     * an empty ChannelInfo, and anything else goes to googleSdk.pay.
     */
    private void payWithThirdSdk(Activity activity, String channelName, String orderStr) {
        if (ConfigReader.getChannelId(activity).equals("336")) {
            sdkManager.sdk336.startPurchase(activity, orderStr, new ChannelInfo() {
            });
        } else {
            sdkManager.googleSdk.pay(activity, "googleSDK", orderStr, new ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    // Every result is reported as String.valueOf(result), which uses ResultInfo's
                    // toString. A toast follows only for a non-zero code that has a message.
                    ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "googleSDK.pay.result", String.valueOf(result), "pay", new ApiCallback() {
                        @Override
                        public void onFinish(String s) {
                            Log.d("google---result", s);
                        }
                    });
                    if (result.code != 0 && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.show(result.msg);
                    }
                }
            });
        }
    }

    /**
     * Same flow as shareImage, but it passes the shareUrl text itself rather than a loaded image,
     * and it runs on the caller's thread.
     */
    public void loginWithAccount(final Activity activity, final ExtendCallBack callback) {
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)) {
            ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_content_null_again_login")));
            return;
        }

        sdkManager.facebookSdk.openPaymentWithOrder(activity, InitResultInfo.getInstance().shareUrl, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().invitation, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });

    }

    /**
     * Of the three role reports, only role login passes data, the role ID; create and level-up
     * send null.
     */
    @Override
    public void submitRoleLogin(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_LOGIN_ROLE, roleData.getRoleId());
    }

    @Override
    public void submitRoleCreate(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_CREATE_ROLE, null);

    }

    @Override
    public void submitRoleLevelUp(Activity activity, RoleData roleData) {
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, null);
    }

    /**
     * With isRepeatReport false, an event is reported only while no preference boolean keyed by
     * its name is set, and that flag is set after reporting, so a second call for the same event
     * is skipped. With true, it reports every time and leaves the flag untouched.
     */
    @Override
    public void reportEvent(Context context, String event, String params, boolean isRepeatReport) {
        if (!isRepeatReport) {
            boolean reported = PrefsUtil.getBoolean2(context, event);
            if (!reported) {
                AdvertManager.getInstance().reportEvent(context, event, params);
                PrefsUtil.putBoolean(context, event, true);
            }
        } else {
            AdvertManager.getInstance().reportEvent(context, event, params);
        }
    }

    /**
     * Does nothing without a session or when InitResultInfo.showFloatView is off. Showing hides
     * the window again at once while either switch-account flag is set. Exceptions are caught and
     * logged only on the show path.
     */
    private void updateFloatWindow(Activity activity, boolean isShow) {

        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        if (UserManager.getInstance().session == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }

        //控制参数开关来决定浮窗显示
        if (!InitResultInfo.getInstance().showFloatView)
            return;

        if (isShow) {

            try {
                FloatWindowManager.getInstance().showFloatWindow();
                if (AldTempData.getInstance().isSwitchAccountLoginSuccess || AldTempData.getInstance().isSwitchThirdAccount) {
                    FloatWindowManager.getInstance().hideFloatWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception" + e.getMessage());
            }
        } else {
            FloatWindowManager.getInstance().hideFloatWindow();
        }
    }

    /**
     * Passes a null callback, so the SDK adapters receive null as resultCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkManager.onActivityResult(requestCode, resultCode, data, null);
    }

    /**
     * Shows the float window on the UI thread, then resumes the SDKs through sdkManager.
     */
    @Override
    public void onResume(Activity activity) {
        activity.runOnUiThread(() -> UserSdkImpl.this.showFloatWindow(activity));
        sdkManager.resumeSdks();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(final Activity activity) {
    }

    /**
     * Adapters are loaded here, and this must happen before init calls initSdks.
     */
    @Override
    public void onApplicationCreate(Application application) {
        sdkManager.loadSdks(application);
        AdvertManager.getInstance().notifyStatus(application, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }
}
