/*
 * Integer codes for Extend.callFunctionWithParamsCallBack: 101, 103, 104 and 105 have branches
 * there, while the 200-range ad codes do not.
 */
package com.cybenia.sdk;

/**
 * 扩展支持的功能类型
 */
public class FuncType {

    /**
     * URL分享回调面板
     */
    public static final int SHARE_URL = 101;
    /**
     * IMG分享回调面板
     */
    public static final int SHARE_IMG = 104;
    public static final int APPSTORE = 105;

    /**
     * 打开粉丝主页
     */
    public static final int FANSHOME = 103;
    public static final int ADMOB_REWARD_INTERST_AD = 201;
    public static final int ADMOB_INSTER_AD = 200;
    public static final int ADMOB_REWARD_AD = 202;
}
