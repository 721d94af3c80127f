/*
 * Sends the SDK's advert status events and extra events to AppsFlyer as named in-app events, after
 * a filter decides which statuses may go out. onAdvertStatus first asks shouldReport, which reads
 * persisted flags through PrefsUtil and may set one. It then maps the status to an event name and
 * hands it to logEvent, which drops everything while the shared debug flag is on. APPLICATION_INIT
 * must come before the others: it initialises the AppsFlyer library with the configured key and a
 * conversion listener, then starts it and attaches a device-derived customer id on a background
 * task.
 */
package app.advert.report;

import app.advert.AdvertListener;
import app.device.info.DeviceInfo;
import app.util.ConfigReader;
import app.util.PrefsUtil;
import app.util.task.TaskExecutor;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

public class AppsFlyerReporter implements AdvertListener {
    private static AppsFlyerReporter instance;
    /**
     * Starts as the application context from GameSdkImpl; onAdvertStatus replaces it with each
     * caller's context, and shouldReport and the APPLICATION_INIT background task read it.
     */
    private Context context;
    /**
     * Filled in by the APPLICATION_INIT background task from the device key, and empty until that
     * task runs.
     */
    private String customerId = "";

    private AppsFlyerReporter() {
        context = GameSdkImpl.getInstance().mApplicationContext;
        Executors.newCachedThreadPool();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AppsFlyerReporter getInstance() {
        if (instance == null) {
            instance = new AppsFlyerReporter();
        }
        return instance;
    }

    /**
     * 不重复上报的事件
     */
    private boolean shouldReport(AdvertStatusEnum status) {
        // Decides in three tiers, and the statuses in this first switch are sent every time.
        switch (status) {
            case SDK_CREATE_ORDER://初始化订单
            case SDK_PAY_FINISH://支付完成
            case SDK_LOGIN://登录
            case APPLICATION_INIT://初始化
            case SDK_INIT://sdk初始化
            case GAME_LOGIN_ROLE://登录游戏
            case GAME_LOGOUT_ROLE://切换角色
                return true;
            default:
                break;
        }
        // Login and registration funnel statuses pass only while the persisted first-open counter
        // is 0 and SDK_SEND_LOGIN_DATA has never been flagged; onAdvertStatus sets that flag when
        // it sends SDK_SEND_LOGIN_DATA, so from then on every status in this group is dropped.
        switch (status) {
            // 首次打开标记为0且未提交登录数据时上报
            case SDK_CLICK_REGISTER_BUTTON:
            case SDK_GOOGLE_LOGIN:
            case SDK_Guest_LOGIN:
            case SDK_FACEBOOK_LOGIN:
            case SDK_SELECT_REGISTER:
            case SDK_INITIALIZATION_START://sdk开始初始化
            case SDK_INITIALIZATION_COMPLETE://sdk结束初始化
            case SDK_POPUP_LOGIN://弹出登录界面
            case SDK_OPEN_LOGIN://开启登录界面
            case SDK_SERVER_TO_LOGIN://服务器开始登录
            case SDK_SUCCESSFUL_LOGIN://登录成功
            case SDK_LOGIN_PAGE: // 进入登录界面
            case SDK_SUCCESSFUL_REGISTER: // 注册成功
            case SDK_CLICK_LOGIN_BUTTON: // 点击登录按钮
            case SDK_SEND_LOGIN_DATA://提交登录数据到服务器
                return PrefsUtil.getInt2(GameSdkImpl.getInstance().mApplicationContext,
                        "ald_sdk_first_open") == 0
                        && !PrefsUtil.getBoolean2(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name());
            default:
                // Any other status is sent freely when no init result exists or its reportType is
                // "0"; otherwise it is sent once, recorded under its enum name through PrefsUtil
                // so that later calls return false.
                if (ApiSpace.getInstance().initResultInfo == null) return true;
                if (ApiSpace.getInstance().initResultInfo.reportType.equals("0")) {
                    return true;
                }
                if (PrefsUtil.getBoolean2(context, status.name()))
                    return false;
                // The flag is written before the event is logged, so a send that later fails, or
                // is suppressed in debug mode, still counts as the one report.
                PrefsUtil.putBoolean(context, status.name(), true);
        }
        return true;
    }

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum status, Object object) {
        // Filtering uses the previous context, because this.context is replaced only after
        // shouldReport has run.
        if (!shouldReport(status)) return;
        this.context = context;
        // Every event below is sent with this map, and only SDK_PAY_FINISH fills it, so the rest
        // carry no values.
        final Map eventValue = new HashMap();
        AppsFlyerConversionListener appsFlyerConversionListener;
        switch (status) {
            case SDK_CREATE_ORDER:
                logEvent(context, "initiated_checkout", eventValue);
                break;
            case SDK_PAY_FINISH:
                // object must be non-null because its toString() becomes the revenue value, and
                // the currency is fixed as USD.
                eventValue.put("af_revenue", "" + object.toString());
                eventValue.put("af_currency", "USD");
                eventValue.put("af_pay", "acme");
                logEvent(context.getApplicationContext(), "af_purchase", eventValue);
                FLogger.d("af上报充值"+eventValue.toString());
                break;
            case SDK_LOGIN:
                //上报次日登录事件
                int retentedDays = getDayDifference(System.currentTimeMillis(), Long.valueOf(UserManager.getInstance().session.reg_time + "000"));
                FLogger.d("AppsFlyer SDK_LOGIN:retented user " + retentedDays + "nd day");
                // getDayDifference counts the first 24 hours since registration as day 1, so 2
                // means one to two days since registration.
                if (retentedDays == 2) {
                    logEvent(context, "next_day_login", eventValue);
                }
                break;
            case APPLICATION_INIT:
                //获取归因信息
                appsFlyerConversionListener = new AppsFlyerConversionListener() {

                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        Object campaign = conversionData.get("af_status");
                        // Throws NullPointerException when af_status is absent, which ends the
                        // callback before any attribute is logged or first_open is sent.
                        Objects.requireNonNull(campaign);
                        if (campaign.toString().equals("Organic")) {
                            FLogger.d("AppsFlyerConversionListener Organic");
                        } else {
                            FLogger.d("AppsFlyerConversionListener Non-Organic");
                        }
                        for (String attrName : conversionData.keySet()) {
                            FLogger.d("AppsFlyerConversionListener Success attribute: " + attrName + " = " + conversionData.get(attrName));
                            if (attrName.equals("is_first_launch")) {//首次启动
                                // The value is cast and unboxed, so it must be a non-null Boolean.
                                boolean firstLaunch = (boolean) conversionData.get(attrName);
                                if (firstLaunch) {
                                    logEvent(context, "first_open", eventValue);
                                    FLogger.d("AF first_open");
                                }
                            }
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener error getting conversion data: " + errorMessage);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> attributionData) {
                        for (String attrName : attributionData.keySet())
                            FLogger.d("AppsFlyerConversionListener attribute: " + attrName + " = " + attributionData.get(attrName));
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener Failure onAttributionFailure : " + errorMessage);
                    }
                };
                // Must precede init and start: with waitForCustomerUserId(true) the library holds
                // back its launch until setCustomerIdAndLogSession in the task below supplies the
                // id.
                AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                AppsFlyerLib.getInstance().init(ConfigReader.readConfig(this.context, "APPSFLYER_KEY", ""), appsFlyerConversionListener, context);
                // Debug logging follows the init result's logDebug flag and stays off when no init
                // result has arrived yet.
                boolean debug = ApiSpace.getInstance() != null && ApiSpace.getInstance().initResultInfo != null ? ApiSpace.getInstance().initResultInfo.logDebug : false;
                AppsFlyerLib.getInstance().setDebugLog(debug);
                //sdk日志记录开始
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        customerId = DeviceInfo.getDeviceKey(AppsFlyerReporter.this.context.getApplicationContext());
                        FLogger.d("AF reportAdvertEvent active customerId = " + customerId);
                        AppsFlyerLib.getInstance().start(AppsFlyerReporter.this.context, ConfigReader.readConfig(AppsFlyerReporter.this.context, "APPSFLYER_KEY", ""), new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                FLogger.d("AppsFlyer:start --> onSuccess");
                            }

                            @Override
                            public void onError(int code, String message) {
                                FLogger.d("AppsFlyer:start --> onError:code:" + code + "  msg:" + message);
                            }
                        });
                        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, AppsFlyerReporter.this.context);
                    }
                });
                break;
            case GAME_LOGIN_ROLE:
                logEvent(context, "loginRole", eventValue);
                break;
            case GAME_LOGOUT_ROLE:
                logEvent(context, "logoutRole", eventValue);
                break;
            case SDK_CLICK_REGISTER_BUTTON:
                logEvent(context, "sdk confirm register", eventValue);
                break;
            case SDK_GOOGLE_LOGIN:
                logEvent(context, "sdk google", eventValue);
                break;
            case SDK_Guest_LOGIN:
                logEvent(context, "sdk tourist", eventValue);
                break;
            case SDK_FACEBOOK_LOGIN:
                logEvent(context, "sdk fb", eventValue);
                break;
            case SDK_SELECT_REGISTER:
                logEvent(context, "im register", eventValue);
                break;
            case SDK_INITIALIZATION_START:
                logEvent(context, "sdk initialization start", eventValue);
                break;
            case SDK_INITIALIZATION_COMPLETE:
                logEvent(context, "sdk initialization complete", eventValue);
                break;
            case SDK_POPUP_LOGIN:
                logEvent(context, "sdk popup login", eventValue);
                break;
            case SDK_OPEN_LOGIN:
                logEvent(context, "sdk open login", eventValue);
                break;
            case SDK_SERVER_TO_LOGIN:
                logEvent(context, "sdk server to login", eventValue);
                break;
            case SDK_SUCCESSFUL_LOGIN:
                logEvent(context, "sdk successful login", eventValue);
                break;
            case SDK_LOGIN_PAGE:
                logEvent(context, "sdk login page", eventValue);
                break;
            case SDK_SUCCESSFUL_REGISTER:
                logEvent(context, "sdk successful register", eventValue);
                break;
            case SDK_CLICK_LOGIN_BUTTON:
                logEvent(context, "sdk click login button", eventValue);
                break;
            case SDK_SEND_LOGIN_DATA:
                // Written before the event is sent; once true, shouldReport rejects every login
                // funnel status, including this one.
                PrefsUtil.putBoolean(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name(), true);
                logEvent(context, "sdk send login data", eventValue);
                break;
            // GAME_CREATE_ROLE and SDK_REGISTER reach this switch through shouldReport's default
            // branch, so unless reportType is "0" or no init result exists they are sent once.
            case GAME_CREATE_ROLE:
                logEvent(context, "createdRole", eventValue);
                break;
            case SDK_REGISTER://注册成功
                logEvent(context, "registration", eventValue);
                FLogger.d("AppsFlyer设置SDk注册");
                break;
            // Statuses that shouldReport allows but that are not listed here, such as SDK_INIT,
            // are accepted and send nothing.
            default:
                break;
        }
    }

    private void logEvent(Context context, String eventName, Map eventValue) {
        // While the shared debug flag is set, every event is dropped before reaching AppsFlyer,
        // including those from onExtraEvent.
        if (AldTempData.getInstance().isDebug) {
            FLogger.d("AppsFlyerRequestListener:" + eventName + " --> Error：debug状态不上报事件");
            return;
        }
        // The request listener only logs the outcome, and a failed send is not retried.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                FLogger.d("AppsFlyerRequestListener:" + eventName + " --> onSuccess");
            }

            @Override
            public void onError(int code, String message) {
                FLogger.d("AppsFlyerRequestListener:" + eventName + " --> onError:code:" + code + "  msg:" + message);
            }
        });
    }

    @Override
    public void onExtraEvent(Context context, String eventName, String eventContent) {
        // The event carries a single value keyed by its own name, so name "level" with content "5"
        // gives {level=5}.
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put(eventName, eventContent);
        // Extra events skip shouldReport, so they are neither limited to one send nor blocked by
        // the login data flag.
        logEvent(context, eventName, eventValue);
    }

    /**
     * Returns the day, counted from 1, that beginTime falls on after endTime: whole days of 24
     * hours between them plus one, in any time zone.
     */
    private int getDayDifference(long beginTime, long endTime) {
        // Integer division truncates toward zero: 30 hours apart gives 108000000 / 86400000 = 1,
        // so 2; 23 hours gives 1; a begin time up to a day before the end also gives 1.
        return (int) ((beginTime - endTime) / (24 * 60 * 60 * 1000L)) + 1;
    }
}
