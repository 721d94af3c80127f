/*
 * Last step after an interactive login: a code-0 result is bound through processLoginResult, and
 * any other result is shown to the user as its msg text.
 */
package com.cybenia.user.view.fragment;

import app.util.ToastUtil;

import app.state.ResultInfo;

import com.cybenia.user.channel.ResultCallback;

class BindResultCallback implements ResultCallback {

    final BindLoginCallback loginCallback;

    BindResultCallback(BindLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        AccountBindMainFragment fragment = this.loginCallback.listener.fragment;
        //显示登录结果
        if (!fragment.processLoginResult(resultInfo)) {
            ToastUtil.show(fragment.activity, resultInfo.msg);

        }
    }
}
