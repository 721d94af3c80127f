package app.sdk.listener;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.model.OrderInfo;

/**
 * SDK 接口
 */
public interface GameListener {

    /**
     * 初始化SDK
     */
    void init(Activity context, SdkCallback sdkCallback);

    /**
     * 是否初始化
     */
    boolean isInitialized();

    /**
     * 获取渠道ID
     */
    String getChannel();

    /**
     * 显示悬浮球
     */
    void showFloat(Activity context);

    /**
     * 打开登录界面
     */
    void login(Activity context);

    /**
     * 游戏退出
     */
    void exit(Activity context);

    /**
     * 是否自己实现退出弹框
     */
    boolean isExitSupported(Activity context);

    /**
     * 切换账号
     */
    void switchAccount(Activity context);
    /**
     * 调用拉起别的功能
     *
     * @param callBack 拉起后的回调
     */
    void openExtend(Activity context, ExtendCallBack callBack);

    /**
     * 支付
     *
     * @param orderInfo 支付参数
     */
    void pay(Activity context, OrderInfo orderInfo);


    /**
     * 下单后支付前是否验签
     */
    boolean isPayVerifyEnabled();

    /**
     * 设置是否为调试模式
     * @param enable 是否开启
     */
    void setDebugMode(boolean enable);

    /**
     * 上报事件
     *
     * @param name       事件名
     * @param paramsJson 参数
     */
    void reportEvent(final Context context, String name, String paramsJson, boolean isExtra);


    /**
     * sdk版本号
     */
    int getSdkVersion();
}
