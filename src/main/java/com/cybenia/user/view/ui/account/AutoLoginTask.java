/*
 * Runs once, posted by AutoLoginPage two seconds after the page is built, and chooses how to log
 * the saved session back in.
 */
package com.cybenia.user.view.ui.account;

import app.state.StateManager;

import android.app.Activity;

import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdkImpl;

class AutoLoginTask implements Runnable {

    final AutoLoginPage autoLoginPage;
    final Activity activity;

    AutoLoginTask(AutoLoginPage autoLoginPage, Activity activity) {
        this.autoLoginPage = autoLoginPage;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A page cancelled or switched away before the delay ends makes this run do nothing.
        if (autoLoginPage.cancelled) {
            return;
        }
        if (UserManager.getInstance().session == null) {
            return;
        }
        // Types StateManager accepts are checked by the SDK manager, with the answer going to
        // LoginResultCallback; otherwise type 9 takes the platform path and the rest resend the
        // saved credentials.
        if (StateManager.getInstance().isValidState(UserManager.getInstance().session.loginType)) {
            UserSdkImpl.getInstance().sdkManager.checkLoginState(activity, UserManager.getInstance().session.loginType, new LoginResultCallback(this));
        } else {
            if (UserManager.getInstance().session.loginType == 9) {
                autoLoginPage.loginByPlatform(activity);
            } else {
                autoLoginPage.autoLogin();
            }
        }
    }
}
