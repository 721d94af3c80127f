/*
 * Handles the result of a channel's own login, started after the logged-in check failed. The
 * result goes to LoginView.handleLoginResult, and if that returns false the result's msg is
 * toasted.
 */
package com.cybenia.user.view.ui.account;

import app.util.ToastUtil;
import app.state.ResultInfo;

import com.cybenia.user.channel.ResultCallback;

class LoginFailureCallback implements ResultCallback {
    final ThirdPartyLoginCallback callback;

    LoginFailureCallback(ThirdPartyLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!callback.clickListener.loginView.handleLoginResult(
            callback.clickListener.activity, result)) {
            // Reached through the ThirdPartyLoginCallback and ThirdPartyClickListener chain to get
            // the activity the login started from.
            ToastUtil.show(callback.clickListener.activity, result.msg);
        }
    }
}
