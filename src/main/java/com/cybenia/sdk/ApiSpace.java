/*
 * Fetches the SDK initialisation data from the server and copies it into shared singletons
 * (InitResultInfo, SdkConfig and UserManager.sdkConfig) before calling the caller back.
 * getInitData retries every second on a main-looper handler while there is no network, the server
 * code is non-zero or the JSON fails to parse. The callback fires only on success, so retries
 * continue with no limit until then. The private constructor reads SDK_URL through GameSdkImpl's
 * application context, so that context must already be set when getInstance is first called.
 */
package com.cybenia.sdk;

import app.advert.AdvertManager;
import app.state.InitResultInfo;
import app.state.SdkConfig;
import app.util.ConfigReader;
import app.util.InitResponseStore;
import app.util.ReflectUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSpace {
    /**
     * Created lazily on the main looper in getInitData; every retry is posted through it, so
     * retries start on the main thread.
     */
    private AldTDHandle handle;
    /**
     * Static, yet written in the private constructor, so it is set once when the singleton is
     * first created.
     */
    public static String apiUrl;
    public SdkConfig initResult;
    public InitResultInfo initResultInfo;
    /**
     * Set to true as soon as the code is 0, before the payload is parsed; it stays true even if a
     * later parse error triggers a retry.
     */
    public boolean isInit = false;
    public IBack mSdkCallback;

    /**
     * Adds nothing to Handler; it is used only for postDelayed retries.
     */
    static class AldTDHandle extends Handler {
        public AldTDHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private ApiSpace() {
        apiUrl = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
    }


    private static class SingletonHolder {
        private static final ApiSpace INSTANCE = new ApiSpace();
    }

    public static ApiSpace getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getInitData(final Activity activity, final IBack sdkCallback) {
        if (handle == null) {
            handle = new AldTDHandle(Looper.getMainLooper());
        }
        //判断网络是否有问题，无网络1s继续请求
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            // No network: try again in 1000 ms with the same arguments; mSdkCallback is not
            // updated on this path.
            handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
            return;
        }
        // Kept for other readers; the success path below calls the sdkCallback parameter, not this
        // field.
        mSdkCallback = sdkCallback;
        ApiClient.getInstance().initSdk(new ApiCallback() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (!jsonObject.isNull("msg") && !jsonObject.optString("msg").equals("success")) {
                        // Any message other than "success" is toasted, even when the code is 0.
                        // runOnUiThread keeps the toast on the UI thread whichever thread onFinish
                        // runs on.
                        activity.runOnUiThread(()->ToastUtil.show(activity,jsonObject.optString("msg")));
                    }
                    if (code != 0) {
                        // A non-zero code retries after one second, with no retry limit.
                        handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
                    } else {
                        isInit = true;
                        // The fields below come from the decrypted payload; the outer object was
                        // only used for code and msg.
                        JSONObject initData = new JSONObject(ApiClient.getInstance().decryptResponse(response));
                        initResultInfo = InitResultInfo.getInstance();
                        JSONObject share = initData.optJSONObject("share");
                        if (share != null) {
                            initResultInfo.shareUrl = share.optString("share_url");
                            initResultInfo.shareTitle = share.optString("share_title");
                            initResultInfo.shareImage = share.optString("share_image");
                            initResultInfo.invitation = share.optString("invitation");
                            initResultInfo.fansUrl = share.optString("fans_url");
                        }
                        JSONObject cfg = initData.optJSONObject("cfg");
                        if (cfg != null) {

                            // Update fields change only when all three keys are present and
                            // update_level is non-zero; otherwise earlier values stay. Example:
                            // level 2 with way 1 also reads update_url, while way 0 leaves
                            // updateUrl as it was.
                            if (!cfg.isNull("update_level") && !cfg.isNull("update_way") && !cfg.isNull("update_msg")
                                    && cfg.optInt("update_level") != 0) {
                                initResultInfo.updateLevel = cfg.optInt("update_level");
                                initResultInfo.updateWay = cfg.optInt("update_way");
                                if (initResultInfo.updateWay == 1) {
                                    initResultInfo.updateUrl = cfg.optString("update_url");
                                }
                                initResultInfo.updateMsg = cfg.optString("update_msg");
                            }
                            initResultInfo.showAppraise = cfg.optInt("show_appraise", 0);
                            // Each flag is true only for exactly 1; a missing key gives optInt 0,
                            // which becomes false.
                            initResultInfo.floatPayStatus = cfg.optInt("float_pay_status") == 1;
                            initResultInfo.showFloatView = cfg.optInt("show_float_view") == 1;
                            initResultInfo.showKefu = cfg.optInt("show_kefu") == 1;
                            initResultInfo.logDebug = cfg.optInt("log_debug") == 1;
                            initResultInfo.sandBoxMode = cfg.optInt("sand_box_mode") == 1;
                            initResultInfo.cutPay = cfg.optInt("cut_pay") == 1;
                            initResultInfo.reportType = cfg.optString("report_type");
                            if (!cfg.isNull("pay_types")) {
                                if (cfg.optJSONObject("pay_types") != null) {
                                    // payTypes is stored only when pay_types is an object and
                                    // cut_pay is 1. Then, unless the channel id is "331", a
                                    // PayType instance is created by reflection and its
                                    // configPayTypes method is invoked.
                                    if (initResultInfo.cutPay) {
                                        initResultInfo.payTypes = cfg.optJSONObject("pay_types");
                                        if (!ConfigReader.getChannelId(activity).equals("331")){
                                            ReflectUtil.invokeMethod(ReflectUtil.newInstanceByName("com.cybenia.user.view.activity.PayType"), "configPayTypes");
                                        }
                                    }
                                }
                            }
                            // Skipped entirely when cfg is absent, and UserManager then keeps
                            // whatever sdkConfig it had.
                            SdkConfig.getInstance().update(cfg);
                            UserManager.getInstance().sdkConfig = SdkConfig.getInstance();
                        }
                        if (!initData.isNull("switch_cipher"))
                            initResultInfo.switchCipher = initData.optString("switch_cipher");
                        AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_INITIALIZATION_COMPLETE, null);
                        FLogger.d("initResultInfo.showFloatView " + initResultInfo.showFloatView);
                        FLogger.d("initResultInfo.showFloatKFView " + initResultInfo.showKefu);
                        // Logging is switched on by the server's log_debug or by a local
                        // SDK_LOG_SWITCH of "true"; this code never switches it off.
                        if (initResultInfo.logDebug || Boolean.parseBoolean(ConfigReader.readConfig(activity, "SDK_LOG_SWITCH", "false"))) {
                            FLogger.setSwitch(true);
                        }
                        FLogger.d("初始化信息：" + initData.toString());
                        // Stores the raw response string, not the decrypted initData.
                        InitResponseStore.save(activity, response);
                        sdkCallback.callBack();
                    }
                } catch (JSONException e) {
                    // A parse failure, including one in the decrypted payload, is retried after
                    // one second like a bad code.
                    handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
                    e.printStackTrace();
                }


            }
        });
    }


}
