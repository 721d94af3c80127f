package app.sdk.listener;

/**
 * Extends OrderCreator, so every SDK callback must also be able to create orders.
 */
public interface SdkCallback extends OrderCreator {


    /**
     * 初始化SDK 回调结果
     *
     * @param success sdk 初始化结果
     */
    void onInitFinished(boolean success);

    /**
     * 退出结果
     */
    void onExit(boolean success);

    /**
     * 登出回调
     */
    void onLogout();

}
