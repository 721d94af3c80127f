/*
 * Registers the device as activated with the server and records success in preferences under
 * "ald_activate". getInstance keeps the first Activity it is given, so it must run before
 * activateIfNeeded. activateIfNeeded skips the request once that stored flag reads "true".
 * activate first waits for a network connection, checking again every second on a main-thread
 * handler, and then sends the request. A reply with code 0 sets the flag, and a reply that cannot
 * be parsed as JSON schedules another attempt one second later.
 */
package app.activate;

import app.util.ConfigReader;
import app.util.PrefsUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活
 */
public class ActivateManager {

    private static ActivateManager instance;
    /**
     * Static and set only by the first getInstance call; activities passed to later calls are
     * ignored.
     */
    private static Activity activity;
    private ActivateHandler handler;

    private void scheduleActivate(Activity activity) {
        activate(activity);
    }

    private void activate(final Activity activity) {
        // The handler is created on first use and bound to the main looper, so delayed attempts
        // run on the main thread whichever thread called.
        if (handler == null) {
            handler = new ActivateHandler(Looper.getMainLooper());
        }

        ApiClient.getInstance();
        if (!ApiClient.isNetworkConnected(activity)) {
            // With no network, the same check runs again after 1000 ms, and this repeats each
            // second until a connection is seen.
            handler.postDelayed(() -> scheduleActivate(activity), 1000);
            return;
        }

        ApiClient.getInstance().activateDevice(new ApiCallback() {
            private void retry(Activity activity) {
                activate(activity);
            }

            @Override
            public void onFinish(String json) {
                Logger.d("SDK激活：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    // Any other code leaves the flag unset, so the next activateIfNeeded call
                    // sends the request again.
                    if (code == 0) {
                        PrefsUtil.putString(activity, "ald_activate", "true");
                    }
                } catch (JSONException e) {
                    if (handler == null) {
                        handler = new ActivateHandler(Looper.getMainLooper());
                    }
                    handler.postDelayed(() -> retry(activity), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    public static ActivateManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivateManager();
            ActivateManager.activity = activity;
            activity.getPackageName();
            ConfigReader.getChannelId(activity);
        }
        return instance;
    }

    public void activateIfNeeded() {
        if (!PrefsUtil.getString2(activity, "ald_activate").equals("true")) {
            activate(activity);
        }
    }


    static class ActivateHandler extends Handler {
        public ActivateHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
