/*
 * Acts as the single entry point a game calls for login, payment, role reporting and activity
 * lifecycle events, and passes each one to the GameListener held in mImpl. applicationOnCreate
 * must run first, because it picks mImpl: it loads a channel class by reflection or falls back to
 * UserSdkImpl. init then stores the activity and SDKCallback, and waits for the advertising id
 * before starting the listener. For a payment, showPayView records the order and pay callback,
 * usually creates a server order through ApiClient, copies the result into the InnerOrderInfo
 * singleton and calls mImpl.pay. onPayCallBack later reports the outcome to both callbacks.
 */
package com.cybenia.sdk;

import app.sdk.listener.ActivityListener;
import app.sdk.listener.ApplicationListener;
import app.sdk.listener.GameListener;
import app.sdk.listener.RoleListener;
import app.sdk.listener.order.OrderListenerImpl;
import app.sdk.instance.SdkHolder;
import app.util.ConfigReader;
import app.util.PrefsUtil;
import app.util.ToastUtil;
import app.device.info.DeviceInfo;
import app.advert.AdvertDispatcher;
import app.advert.AdvertManager;
import app.activate.ActivateManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.view.activity.CameraAndPhotoSelector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;

public class GameSdkImpl {
    /**
     * Order most recently passed to showPayView; each call overwrites it.
     */
    public OrderInfo mOrderInfo;
    /**
     * Set by init; showPayView and onPayCallBack report results through it, so they depend on init
     * having run.
     */
    public AldGameManger.SDKCallback mSdkCallback;
    /**
     * Set by showPayView and read by onPayCallBack, so it refers only to the callback of the
     * latest pay request.
     */
    public AldGameManger.AldPayCallback mPayCallback;
    /**
     * Activity from init; headPortrait and the server-order branch of showPayView use it instead
     * of any activity argument.
     */
    public Activity mActivity;
    public Context mApplicationContext;
    /**
     * Listener chosen in applicationOnCreate; nearly every public method dereferences it, so it
     * must be set before they are called.
     */
    private GameListener mImpl;
    /**
     * Orientation the activity requested when init ran; -1 until then.
     */
    public int screenOrientation = -1;
    PowerManager.WakeLock mWakeLock;
    /**
     * Receiver of the picture chosen in CameraAndPhotoSelector; headPortrait sets it and
     * onActivityResult reads it.
     */
    private AldGameManger.headPortraitCallback headPortraitCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first used, and class
     * initialisation makes that happen only once.
     */
    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    public void applicationOnCreate(final Application application) {
        mApplicationContext = application;
        ToastUtil.setContext(mApplicationContext);
        // Boolean.parseBoolean treats only "true", in any letter case, as true; every other value
        // turns logging off.
        FLogger.setSwitch(Boolean.parseBoolean(ConfigReader.readConfig(application, "SDK_LOG_SWITCH", "false")));
        SdkHolder.getInstance().init(application);
        DeviceInfo.initGoogleAdvertisingId(application);
        // A class named com.cybenia.channel.ChannelApi, when present, takes precedence; otherwise the
        // built-in UserSdkImpl is used.
        mImpl = getCommonInterfaceImpl();
        if (mImpl == null) {
            mImpl = UserSdkImpl.getInstance();
        }
        // Only listeners that also implement ApplicationListener receive the application callback.
        if (mImpl instanceof ApplicationListener) {
            ((ApplicationListener) mImpl).onApplicationCreate(application);
        }
    }


    /**
     * Always goes to the built-in UserSdkImpl, whatever listener mImpl holds, and uses the
     * activity stored by init.
     */
    public void bindAccount() {
        UserSdkImpl.getInstance().bindAccount(mActivity);
    }

    /**
     * With the built-in user SDK this runs relogin; any other listener gets the request through
     * openExtend with the same callback.
     */
    public void facebookShareImage(Activity activity, ExtendCallBack callBack) {
        if (mImpl instanceof UserSdkImpl) {
            UserSdkImpl.getInstance().relogin(activity, callBack);
        } else {
            mImpl.openExtend(activity, callBack);
        }
    }

    /**
     * Same split as facebookShareImage, but the built-in path calls loginWithAccount.
     */
    public void facebookShareUrl(Activity activity, ExtendCallBack callBack) {
        if (mImpl instanceof UserSdkImpl) {
            UserSdkImpl.getInstance().loginWithAccount(activity, callBack);
        } else {
            mImpl.openExtend(activity, callBack);
        }
    }

    /**
     * Loads the channel class only while mImpl is null, through its public no-argument
     * constructor. A missing class or a failed construction leaves mImpl unchanged, so a first
     * call without that class returns null.
     */
    public GameListener getCommonInterfaceImpl() {
        try {
            if (mImpl == null) {
                Class channelClass = Class.forName("com.cybenia.channel.ChannelApi");
                mImpl = (GameListener) channelClass.newInstance();
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return mImpl;
        }
        return mImpl;
    }

    /**
     * Must follow applicationOnCreate, because the deferred step calls mImpl.init. The steps after
     * handler.post run at once, so activation and the SDK_INIT notice happen before the listener
     * is initialised.
     */
    public void init(final Activity activity, final AldGameManger.SDKCallback sdkCallback) {
        mActivity = activity;
        mSdkCallback = sdkCallback;

        screenOrientation = activity.getRequestedOrientation();
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_INITIALIZATION_START, null);


        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with the package name and kept in mWakeLock after it is acquired.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mWakeLock.acquire();
        final AdvertDispatcher advertDispatcher = new AdvertDispatcher();
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, and every poll runs on that thread.
        final Handler handler = new Handler();
        // Poll every second until the advertising id is stored, then fetch the init data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: while no id is stored, the check repeats about every second with no
                // limit, until DeviceInfo stores the id.
                String googleId = PrefsUtil.getString2(activity, DeviceInfo.googleIdKey);
                if (!TextUtils.isEmpty(googleId)) {
                    // Stops further polling before the init request is sent.
                    handler.removeCallbacks(this);
                    ApiSpace.getInstance().getInitData(activity, new IBack() {
                        @Override
                        public void callBack() {
                            // Runs only after getInitData calls back; the OrderListenerImpl
                            // receives the activity, the game's callback, the listener and the
                            // dispatcher made above.
                            mImpl.init(activity, new OrderListenerImpl(activity, sdkCallback, mImpl, advertDispatcher));
                        }
                    });
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        });
        ActivateManager.getInstance(activity).activateIfNeeded();
        AdvertManager.getInstance().notifyStatus(activity, AdvertStatusEnum.SDK_INIT, null);
    }

    public void launchReviewFlow(Activity activity) {
        UserSdkImpl.getInstance().launchReviewFlow(activity);
    }

    public void login(final Activity activity) {
        mImpl.login(activity);
    }

    public void logout(Activity activity) {
        // Logout is passed to the listener's exit method.
        mImpl.exit(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 143 is CameraAndPhotoSelector's answer, started by headPortrait.
        if (resultCode == 143) {
            headPortraitCallback.result((Uri) data.getParcelableExtra("ALD_Uri"));
        }
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAttachedToWindow() {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onAttachedToWindow();
        }
    }

    public void onDestroy(Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onDestroy(activity);
        }
    }

    public void onDetachedFromWindow() {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onDetachedFromWindow();
        }
    }

    public void onPause(Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onPause(activity);
        }
    }

    /**
     * Copies the shared order snapshot into a new OrderInfo. It then informs the SDKCallback from
     * init first and the AldPayCallback from the latest showPayView second.
     */
    public void onPayCallBack(boolean success, InnerOrderInfo orderInfo) {
        OrderInfo info = orderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(success, info);
        mPayCallback.payResult(success);
    }

    public void onResume(Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).onStop(activity);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        if (mImpl instanceof ActivityListener) {
            ((ActivityListener) mImpl).updateFloatWindowListener(hasFocus, activity);
        }
    }

    /**
     * The user id is read from AldUserData at call time, so it is whatever the login flow last
     * stored there.
     */
    public void orderCreate(OrderInfo orderInfo, String payType, ApiCallback apiCallback) {
        // For SDK version 14 the channel reported by mImpl overrides the payType passed in.
        if (mImpl.getSdkVersion() == 14) {
            ApiClient.getInstance().makePayOrder(AldUserData.getInstance().getUserId(), orderInfo, mImpl.getChannel(), apiCallback);
        } else {
            ApiClient.getInstance().makePayOrder(AldUserData.getInstance().getUserId(), orderInfo, payType, apiCallback);
        }
    }

    /**
     * Every role report follows the same order: store roleData in AldTempData, send it to the
     * server for the current user id, then forward it when mImpl is a RoleListener.
     */
    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("****角色升級统计**");
        AldTempData.getInstance().roleData = roleData;
        ApiClient.getInstance().uploadRoleLevel(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).submitRoleLevelUp(activity, roleData);
        }
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        FLogger.d("****角色创建统计**");
        AldTempData.getInstance().roleData = roleData;
        ApiClient.getInstance().createRole(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).submitRoleCreate(activity, roleData);
        }
    }

    /**
     * Only logs; nothing is sent or stored.
     */
    public void sendExtendDataRoleLogout(Activity activity, RoleData roleData) {
        FLogger.d("****角色登出统计**");
    }

    public void setDebuggable(boolean isDebug) {
        mImpl.setDebugMode(isDebug);
    }

    public void showExitView(Activity activity) {
        // Delegates to isExitSupported and does nothing else.
        mImpl.isExitSupported(activity);
    }

    /**
     * The order and callback are stored before either branch, so onPayCallBack can report later.
     * The "ald" channel pays directly with no server order. Any other channel first creates one
     * with payType null, then pays with mActivity rather than the activity argument.
     */
    public void showPayView(final Activity activity, final OrderInfo orderInfo, final AldGameManger.AldPayCallback aldPayCallback) {
        this.mOrderInfo = orderInfo;
        this.mPayCallback = aldPayCallback;
        if (mImpl.getChannel().equals("ald")) {
            mImpl.pay(activity, orderInfo);
        } else {
            orderCreate(orderInfo, null, new ApiCallback() {
                @Override
                public void onFinish(String result) {
                    try {
                        JSONObject orderJson = new JSONObject(result);
                        // Example: {"code":0,"data":"{...}"} takes the success path; a missing
                        // code also reads as 0 through optInt and takes it too.
                        int code = orderJson.optInt("code");
                        //訂單創建成功標識
                        if (code == 0) {
                            String orderResult = orderJson.optString("data");
                            // data must hold a JSON object; otherwise this throws and the catch
                            // reports failure.
                            JSONObject dataJson = new JSONObject(orderResult);
                            String encryptedData = dataJson.optString("d");
                            //返回數據是否要解密
                            if (!TextUtils.isEmpty(encryptedData)) {
                                // The whole response is passed for decryption, not only d, and the
                                // result replaces orderResult.
                                orderResult = ApiClient.getInstance().decryptResponse(result);
                            }

                            JSONObject json = new JSONObject(orderResult);
                            // The server's order_id, channel_product_id and amount_pay overwrite
                            // the values on the same OrderInfo object the caller passed in.
                            orderInfo.setAldOrderId(json.optString("order_id"));
                            orderInfo.setChannelProductId(json.optString("channel_product_id"));
                            orderInfo.setAmount(Double.parseDouble(json.optString("amount_pay")));
                            // Copies the updated order into the shared InnerOrderInfo. The copy is
                            // taken before ext is set below, and setOrderInfo does not copy ext in
                            // any case.
                            InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
                            if (mImpl.isPayVerifyEnabled()) {
                                FLogger.d("本渠道开启充值前验签");
                                // Only this branch passes the server's ext to the listener.
                                orderInfo.setExt(json.optString("ext"));
                                mImpl.pay(mActivity, orderInfo);
                            } else {
                                mImpl.pay(mActivity, orderInfo);
                            }
                        } else {
                            // Rejected order: the server message is shown and both callbacks get
                            // false, the SDKCallback with a null order.
                            ToastUtil.show(mActivity, orderJson.optString("msg"));
                            mSdkCallback.onPayFinished(false, null);
                            aldPayCallback.payResult(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The response or its data did not parse, so both callbacks report
                        // failure.
                        mSdkCallback.onPayFinished(false, null);
                        aldPayCallback.payResult(false);
                    }
                }
            });
        }
    }

    public void showReLoginView(Activity activity) {
        // Re-login and account switch both reuse the listener's login.
        mImpl.login(activity);
    }

    public void skipCustomerService(Activity activity, ExtendCallBack extendCallBack) {
        mImpl.openExtend(activity, extendCallBack);
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        FLogger.d("****角色登录统计**");
        AldTempData.getInstance().roleData = roleData;
        ApiClient.getInstance().scheduleRoleLogin(AldUserData.getInstance().getUserId(), roleData);
        if (mImpl instanceof RoleListener) {
            ((RoleListener) mImpl).submitRoleLogin(activity, roleData);
        }
    }

    public void switchAccount(Activity activity) {
        mImpl.login(activity);
    }

    public void trackEvent(Context context, String eventName, String parameters, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        mImpl.reportEvent(context, eventName, parameters, isRepeatReport);
    }

    public void headPortrait(AldGameManger.headPortraitCallback headPortraitCallback) {
        this.headPortraitCallback = headPortraitCallback;
        // Needs init first for mActivity; request code 143 matches the result code that
        // onActivityResult checks.
        mActivity.startActivityForResult(new Intent(mActivity, CameraAndPhotoSelector.class), 143);
    }

    public void productDetails(AldGameManger.ProductDetailsCallback productDetailsCallback) {
        // Uses the static billing client on AldSPApplication, so that client must exist before
        // this call.
        AldSPApplication.billingClient.getProducts(new RuStoreBillingClient.ProductsListener() {
            @Override
            public void onSuccess(List<RuStoreBillingClient.Product> products) {
                List<ProductDetails> list = new ArrayList<>();
                // Keeps the store's order. priceLabel goes into currency and the currency code
                // into currencyCode; no other product fields are copied.
                for (RuStoreBillingClient.Product product : products) {
                    ProductDetails details = new ProductDetails();
                    details.setProductId(product.productId);
                    details.setCurrency(product.priceLabel);
                    details.setCurrencyCode(product.currency);
                    list.add(details);
                }
                productDetailsCallback.success(list);
            }

            @Override
            public void onFailure(int code, String message) {
                // Store failures pass straight through with their code and message.
                productDetailsCallback.failure(code, message);
            }
        });
    }
}
