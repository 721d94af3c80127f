/*
 * Handles the answer from isLogged: a code-0 answer goes straight to binding, and any other starts
 * an interactive login whose result reaches BindResultCallback.
 */
package com.cybenia.user.view.fragment;

import app.state.ResultInfo;

import com.cybenia.user.channel.ResultCallback;

class BindLoginCallback implements ResultCallback {

    final BindItemClickListener listener;

    BindLoginCallback(BindItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (!listener.fragment.processLoginResult(resultInfo)) {
            AccountBindMainFragment fragment = listener.fragment;
            // Stored on the fragment so its onActivityResult can forward the SDK's activity result
            // to this callback.
            fragment.loginCallback = new BindResultCallback(this);
            listener.loginProvider.login(fragment.activity, fragment.loginCallback);

        }
    }
}
