/*
 * Process-wide singleton of public mutable flags and data covering login, logout, account
 * switching and the uploaded role. It has no logic, so every reader and writer shares one
 * unsynchronised copy.
 */
package com.cybenia.sdk;

import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

public class AldTempData {

    public boolean isDebug =false;

    public static AldTempData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AldTempData INSTANCE = new AldTempData();
    }
    public boolean isLogin = false;
    public Session user;
    public boolean isLogout;

    /**
     * 允许登出后切换第三方和自有账号
     */
    public boolean isSwitchThirdAccount = false;

    /**
     * 当前是否处于切换账号中
     */
    public boolean isSwitchAccountLogin = false;

    /**
     * 切换账号是否登录成功
     */
    public boolean isSwitchAccountLoginSuccess = false;

    /**
     * 上传角色信息
     */
    public RoleData roleData;

    private AldTempData() {
    }


}
