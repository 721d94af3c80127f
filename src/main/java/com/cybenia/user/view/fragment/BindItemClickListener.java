package com.cybenia.user.view.fragment;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.content.Context;
import android.view.View;

import com.cybenia.user.channel.LoginSdk;

class BindItemClickListener implements View.OnClickListener {

    final Context context;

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
            String i1 = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"));
            String i2 = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
            String s3 = i1 + i2;

            ToastUtil.show(context.getApplicationContext(), s3);
            return;
        }
        loginProvider.isLogged(fragment.activity, new BindLoginCallback(this));
    }
}
