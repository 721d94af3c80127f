package com.cybenia.common.module.advert.conts;

/**
 * Lifecycle and game events passed to advert reporting; the code uses only names, never order or
 * ordinal.
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,
    SDK_INIT,
    FIRST_OPEN,
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
    SDK_REGISTER,
    SDK_LOGIN,
    SDK_PAY_FINISH,
    SDK_CREATE_ORDER,
    GAME_CREATE_ROLE,
    GAME_LOGIN_ROLE,
    GAME_UPDATE_LEVEL,
    GAME_LOGOUT_ROLE,
    SDK_USER_ID,
    ON_REQUEST_PERMISSIONS,
    FIRST_PURCHASE,
    ADD_TO_PAYMENT,
    VIP_LEVEL,
    GET_MARRIED,
    RETENTED_USER,
    ONLINE_TIME,
    JOIN_THE_ALLIANCE,
    /**
     * Constants from here on are finer login and registration steps in the SDK flow.
     */
    CASTLE_LEVEL,

    /**
     * 初始化数据开始
     */
    SDK_INITIALIZATION_START,
    /**
     * SDK初始化完成
     */
    SDK_INITIALIZATION_COMPLETE,
    /**
     * SDK 弹出登录框
     */
    SDK_POPUP_LOGIN,
    /**
     * SDK 点击打开登录框按钮打开登录框 (非首次打开)
     */
    SDK_OPEN_LOGIN,
    /**
     * SDK 服务器通知账号已登录并直接登陆游戏
     */
    SDK_SERVER_TO_LOGIN,
    /**
     * SDK 登录成功
     */
    SDK_SUCCESSFUL_LOGIN,
    /**
     * SDK 首次打开登录页面
     */
    SDK_LOGIN_PAGE,
    /**
     * SDK 注册成功
     */
    SDK_SUCCESSFUL_REGISTER,
    /**
     * SDK 点击登录按钮
     */
    SDK_CLICK_LOGIN_BUTTON,
    /**
     * SDK 发送登录数据
     */
    SDK_SEND_LOGIN_DATA,
    /**
     * SDK 选择注册按钮
     */
    SDK_SELECT_REGISTER,
    /**
     * SDK 选择Facebook登录
     */
    SDK_FACEBOOK_LOGIN,
    /**
     * SDK 选择Google登录
     */
    SDK_GOOGLE_LOGIN,
    /**
     * SDK 选择336login登录
     */
    SDK_336_LOGIN,
    /**
     * SDK 游客登录
     */
    SDK_Guest_LOGIN,
    /**
     * SDK 选择注册并点击注册按钮
     */
    SDK_CLICK_REGISTER_BUTTON;
}
