/*
 * Process-wide holder of the current Session and SdkConfig. The nested holder class builds the
 * single instance on the first getInstance call, and Java class initialisation makes that creation
 * thread-safe.
 */
package com.cybenia.user;

import app.state.SdkConfig;
import app.util.PrefsUtil;

import android.content.Context;

/**
 * 用户管理类
 */
public class UserManager {
    public static String userNameKey = "user_name";
    public static String passwordKey = "password";
    public static String loginTypeKey = "login_type";
    public SdkConfig sdkConfig;
    public Session session = null;

    private static class UserManagerHolder {
        private final static UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManagerHolder.instance;
    }

    private UserManager() {
    }

    /**
     * Only acts when session is null, for example after exit or switchAccount cleared it. It
     * restores user name, password and login type from preferences; every other Session field
     * stays at its default.
     */
    public void loadSavedSession(Context context) {
        if (session == null) {
            session = new Session();
            session.userName = PrefsUtil.getString2(context, userNameKey);
            session.password = PrefsUtil.getString2(context, passwordKey);
            session.loginType = PrefsUtil.getInt2(context, loginTypeKey);
        }
    }
}
