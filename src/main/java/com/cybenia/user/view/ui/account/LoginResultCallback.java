/*
 * Receives the SDK manager's login-state check for AutoLoginTask and turns a success into a
 * thirdPartyLogin call on the task's page.
 */
package com.cybenia.user.view.ui.account;

import app.state.ResultInfo;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.channel.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultCallback implements ResultCallback {

    final AutoLoginTask task;

    LoginResultCallback(AutoLoginTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ResultInfo result) {
        // Result data must be JSON carrying mode, open_id and token, with mode parsed as an int. A
        // non-zero code or unparsable JSON only switches account; no failure callback is made from
        // here.
        if (result.code == 0) {
            try {
                JSONObject json = new JSONObject(result.data);
                String mode = json.optString("mode");
                String openId = json.optString("open_id");
                String token = json.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + openId);
                task.autoLoginPage.thirdPartyLogin(task.activity, Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
                task.autoLoginPage.switchAccount(task.activity);
            }
        } else {
            task.autoLoginPage.switchAccount(task.activity);
        }

    }
}
