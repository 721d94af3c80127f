// Stand-in for the AppsFlyer attribution SDK (outside code, not available here): it sends nothing
// and records what it is given, so runs and tests can see the events.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Event names in the order logEvent got them. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Event values, parallel to events. */
    public final List<Map> eventValues = Collections.synchronizedList(new ArrayList<Map>());
    public String devKey;
    public String customerUserId;
    public boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    /**
     * Listener ignored here. AppsFlyer sends conversion data to it.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void setDebugLog(boolean debug) {
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        started = true;
        // Never calls onError here, unlike AppsFlyer.
        listener.onSuccess();
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map eventValue, AppsFlyerRequestListener listener) {
        events.add(eventName);
        eventValues.add(eventValue);
        listener.onSuccess();
    }
}
