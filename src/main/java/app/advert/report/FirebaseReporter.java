/*
 * Sends a few advert statuses and any extra events to Firebase Analytics as events. The
 * FirebaseAnalytics handle is created only when SDK_INIT arrives, so that status must come first.
 * The other listed statuses call the handle directly, while onExtraEvent drops its event until the
 * handle exists.
 */
package app.advert.report;

import app.advert.AdvertListener;

import android.content.Context;
import android.os.Bundle;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Executors;

public class FirebaseReporter implements AdvertListener {
    private static FirebaseReporter instance;
    private FirebaseAnalytics analytics;
    /**
     * Prefix for this class's log messages.
     */
    private  String tag="FireBase";

    private FirebaseReporter() {
        Executors.newCachedThreadPool();
    }

    public static FirebaseReporter getInstance() {
        if (instance == null) {
            instance = new FirebaseReporter();
        }
        return instance;
    }

    @Override
    public void onAdvertStatus(Context context, AdvertStatusEnum status, Object object) {
        Bundle params=new Bundle();
        // Statuses not listed here are ignored, and params stays empty except for the purchase
        // event.
        switch (status) {
            case SDK_INIT://sdk初始化
                analytics = FirebaseAnalytics.getInstance(context);
                FLogger.d(tag+"设置SDk初始化");
                break;
            case GAME_CREATE_ROLE:
                analytics.logEvent("sign_up",params);
                break;
            case GAME_LOGIN_ROLE://登录游戏
                analytics.logEvent("login",params);
                break;
            case GAME_UPDATE_LEVEL://等级升级
                analytics.logEvent("level_up",params);
                break;
            case SDK_PAY_FINISH://支付完成
                // object must be non-null, and its text is sent as the price with a fixed USD
                // currency.
                params.putString("price", object.toString());
                params.putString("currency", "USD");
                analytics.logEvent("purchase",params);
                FLogger.d(tag+" 上报充值:"+object.toString());
                break;
        }
    }

    @Override
    public void onExtraEvent(Context context, String eventName, String eventContent) {
        Bundle params = new Bundle();
        // One parameter keyed by the event's own name holds its content.
        params.putString(eventName, eventContent);
        if (analytics!=null){
            analytics.logEvent(eventName, params);
        }
    }
}
