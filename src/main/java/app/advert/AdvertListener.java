package app.advert;

import android.content.Context;

import com.cybenia.common.module.advert.conts.AdvertStatusEnum;

/**
 * Implemented by analytics reporters that receive ad status updates and extra events.
 */
public interface AdvertListener {

    /**
     * 广告状态上报事件
     */
    void onAdvertStatus(Context context, AdvertStatusEnum statusEnum, Object data);

    /**
     * 额外上报事件
     *
     * @param eventName 事件名
     * @param params    参数
     */
    void onExtraEvent(Context context, String eventName, String params);
}
