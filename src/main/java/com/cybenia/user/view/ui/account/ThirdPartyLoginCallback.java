/*
 * Receives a channel's logged-in check. If LoginView.handleLoginResult accepts the result, the
 * server login has already started; if not, the channel's own login is started with a
 * LoginFailureCallback.
 */
package com.cybenia.user.view.ui.account;

import com.cybenia.user.channel.ResultCallback;

import app.state.ResultInfo;

class ThirdPartyLoginCallback implements ResultCallback {
    final ThirdPartyClickListener clickListener;

    ThirdPartyLoginCallback(ThirdPartyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!clickListener.loginView.handleLoginResult(clickListener.activity, result)) {
            ResultCallback callback = new LoginFailureCallback(this);
            // Stored on the view before login starts, so activity results from the channel's login
            // screen can reach this SDK through forwardActivityResult.
            clickListener.loginView.resultHandler = clickListener.sdk;
            clickListener.loginView.resultCallback = callback;
            clickListener.sdk.login(clickListener.activity, callback);
        }
    }
}
