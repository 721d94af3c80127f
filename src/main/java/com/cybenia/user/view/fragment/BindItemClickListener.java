/*
 * Click handler for one SDK bind row. When the agreement box is ticked, it asks that SDK through
 * isLogged and passes a BindLoginCallback that carries the flow on; otherwise it shows a prompt
 * and stops.
 */
package com.cybenia.user.view.fragment;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.content.Context;
import android.view.View;

import com.cybenia.user.channel.LoginSdk;

class BindItemClickListener implements View.OnClickListener {

    final Context context;

    /**
     * SDK for this row, read again by BindLoginCallback when it has to start a login.
     */
    final LoginSdk loginProvider;

    final AccountBindMainFragment fragment;

    BindItemClickListener(AccountBindMainFragment fragment, Context context, LoginSdk loginSdk) {
        this.fragment = fragment;
        this.context = context;
        this.loginProvider = loginSdk;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.agreeCheckBox.isChecked()) {
            String pleaseCheckString = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"));
            String privacyPolicyString = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
            String toastString = pleaseCheckString + privacyPolicyString;

            ToastUtil.show(context.getApplicationContext(), toastString);
            return;
        }
        loginProvider.isLogged(fragment.activity, new BindLoginCallback(this));
    }
}
