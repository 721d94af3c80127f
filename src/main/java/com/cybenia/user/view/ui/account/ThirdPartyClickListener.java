/*
 * Handles a tap on one third-party login button, bound to one channel SDK. Each tap first reports
 * the channel to the advert manager. Then, only if the privacy checkbox is ticked, it asks the SDK
 * whether a login already exists; otherwise it toasts the two privacy strings joined.
 */
package com.cybenia.user.view.ui.account;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.view.View;

import com.cybenia.user.channel.LoginSdk;

class ThirdPartyClickListener implements View.OnClickListener {
    final LoginView loginView;
    final LoginSdk sdk;
    final Activity activity;

    ThirdPartyClickListener(LoginView loginView, LoginSdk sdk, Activity activity) {
        this.loginView = loginView;
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        loginView.reportLoginAdvert(sdk);
        if (!loginView.privacyCheckBox.isChecked()) {
            String pleaseCheckString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"));
            String privacyPolicyString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
            String toastString = pleaseCheckString + privacyPolicyString;
            ToastUtil.show(activity.getApplicationContext(), toastString);
        } else {
            // ThirdPartyLoginCallback receives the logged-in check result and falls back to the
            // channel's own login when that result is not usable.
            sdk.isLogged(activity, new ThirdPartyLoginCallback(this));
        }
    }
}
