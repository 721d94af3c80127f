/*
 * Singleton, created on first use, that owns one AdvertDispatcher and forwards status and event
 * reports to it. notifyStatusGlobal serves callers without a Context by using the application
 * context held by GameSdkImpl.
 */
package app.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

public class AdvertManager {
    private static AdvertManager instance;
    private AdvertDispatcher dispatcher;

    private AdvertManager() {
        // The dispatcher is built once along with the singleton, so the report switch is read only
        // during the first getInstance call.
        this.dispatcher = new AdvertDispatcher();
    }

    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }


    public void notifyStatus(Context context, AdvertStatusEnum statusEnum, Object data) {
        dispatcher.dispatchStatus(context,statusEnum, data);
    }

    public void notifyStatusGlobal(AdvertStatusEnum statusEnum, Object data) {
        Context context = GameSdkImpl.getInstance().mApplicationContext;

        dispatcher.dispatchStatus(context,statusEnum, data);
    }

    public void reportEvent(Context context, String eventName, String params) {
        dispatcher.dispatchEvent(context, eventName, params);
    }

}
