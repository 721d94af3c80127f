/*
 * Dispatches extension features by FuncType code. The share URL, share image and fans-home codes
 * go to GameSdkImpl, and the app-store code goes to UserSdkImpl, each with the caller's
 * ExtendCallBack. isFunctionSupported answers true for any code, yet codes with no branch, such as
 * the ad codes 200–202, do nothing and leave the callback uncalled.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.UserSdkImpl;

public class Extend {

    private Extend() {
    }

    private static Extend extend;

    public static Extend getInstance() {
        if (extend == null) {
            extend = new Extend();
        }
        return extend;
    }

    /**
     * 判断是否支持某功能
     *
     * @param functionType 见支持的功能类型
     * @return 是否支持
     */
    public boolean isFunctionSupported(int functionType) {
        return true;
    }

    /**
     * 使用某个功能
     *
     * @param functionType 见支持的功能类型
     * @param params       可变参数 ，根据不同的功能传入，可以为空
     */
    public void callFunctionWithParamsCallBack(Activity activity, int functionType, ExtendCallBack callBack, Object... params) {
        // Separate ifs rather than else-if; the codes are distinct, so at most one branch runs per
        // call.
        if (functionType == FuncType.SHARE_URL) {
            GameSdkImpl.getInstance().facebookShareUrl(activity, callBack);
        }

        if (functionType == FuncType.SHARE_IMG) {
            GameSdkImpl.getInstance().facebookShareImage(activity, callBack);
        }

        if (functionType == FuncType.FANSHOME) {
            GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
        }
        if (functionType == FuncType.APPSTORE) {
            UserSdkImpl.getInstance().openAppStore(activity, callBack);

        }

    }

}
