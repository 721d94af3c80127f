/*
 * Passes advertising status changes and extra events to every registered listener, in the order
 * they were added. When the config key "ADVERT_REPORT_SWITCH" reads "true", which is also its
 * default, the constructor registers the Firebase and AppsFlyer reporters. Otherwise the list
 * starts empty, and both dispatch methods return at once unless addListener has added something.
 */
package app.advert;

import android.content.Context;

import app.advert.report.AppsFlyerReporter;
import app.advert.report.FirebaseReporter;
import app.util.ConfigReader;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.List;

public class AdvertDispatcher {
    private List<AdvertListener> listeners = new ArrayList<>();

    public AdvertDispatcher() {

        String advertReportSwitch = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "ADVERT_REPORT_SWITCH", "true");

        // The comparison is exact, so a value such as "TRUE" or " true" turns reporting off.
        if (advertReportSwitch.equals("true")) {
            addListener(FirebaseReporter.getInstance());
            addListener(AppsFlyerReporter.getInstance());
        }
    }

    public void addListener(AdvertListener listener) {
        // Null is dropped, but duplicates are kept, so a listener added twice receives each call
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatchStatus(Context context, AdvertStatusEnum statusEnum, Object data) {
        if (listeners.isEmpty()) {
            return;
        }

        for (AdvertListener listener : listeners) {
            listener.onAdvertStatus(context,statusEnum, data);
        }
    }

    public void dispatchEvent(Context context, String eventName, String params) {
        // The event name is logged even when no listener receives it.
        FLogger.d("额外上报事件：" + eventName);
        if (listeners.isEmpty()) {
            return;
        }

        for (AdvertListener listener : listeners) {
            listener.onExtraEvent(context, eventName, params);
        }
    }

}
