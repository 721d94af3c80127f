/*
 * Shows a welcome screen for the saved session and, two seconds after construction, hands off to
 * AutoLoginTask, which calls back into loginByPlatform, autoLogin or, through LoginResultCallback,
 * thirdPartyLogin. Each of these sends a request through ApiClient and passes the response to
 * loginAccount from BaseLoginPage. On success the shared LoginResultListener gets onLoginSuccess
 * one second later. On failure, switchAccount routes the user to another login page. The cancelled
 * flag, set by cancel and switchAccount, is what stops an AutoLoginTask that has not run yet.
 */
package com.cybenia.user.view.ui.account;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginPage extends BaseLoginPage {

    private LinearLayout titleLayout;
    private TextView usernameView;
    private AsyncTask<Integer, Void, String> loginTask;
    private LoginActivity.LoginResultListener loginCallback;
    /**
     * Package-private so AutoLoginTask can read it when its delayed run fires; nothing here sets
     * it back to false, so once set the auto login stays skipped for this page.
     */
    boolean cancelled;
    private View.OnClickListener clickListener;
    private Activity activity;

    public AutoLoginPage(Activity activity, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        super(activity, "ald_login_auto");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        // Must be assigned before initViews, which reads its resources to build the greeting text.
        this.activity = activity;
        initViews(activity, clickListener);
        // Both timers are posted on rootView: the title is hidden at 1.5 s and the login attempt
        // starts at 2 s, leaving a window in which cancel or switchAccount can stop it.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);
        rootView.postDelayed(new AutoLoginTask(this, activity), 2000);

    }

    // 通过平台token登录
    final void loginByPlatform(final Activity a) {
        // Used when the saved session's loginType is 9; a non-zero code shows the server's msg and
        // reports failure on the UI thread without switching account.
        ApiClient.getInstance().guestLogin("", "", "", new ApiCallback() {
            @Override
            public void onFinish(final String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.optInt("code") != 0) {
                        final String msg = json.optString("msg");
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(a, msg);
                                loginCallback.onLoginFailure(0);
                            }
                        });
                        return;
                    }
                    // No name or password is passed, so loginAccount gets only mode 9 and the raw
                    // response; a false result sends the user through switchAccount before the
                    // failure callback.
                    if (!loginAccount(9, true, null, null, data, clickListener)) {

                        switchAccount(activity);
                        loginCallback.onLoginFailure(0);
                    } else {
                        // Success is reported one second later, while the bind query below starts
                        // at once and does not wait for it.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginCallback.onLoginSuccess();
                            }
                        }, 1000);
                        // 查询账号
                        String decrypted = ApiClient.getInstance().decryptResponse(data);
                        // The user id is read from the decrypted body, not the raw response.
                        JSONObject loginData = new JSONObject(decrypted);
                        final String userId = loginData.optString("user_id");
                        ApiClient.getInstance().queryBinds(userId, new ApiCallback() {
                            @Override
                            public void onFinish(String data) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    // A non-zero code here only shows the message; the login has
                                    // already been reported as successful.
                                    if (json.optInt("code") != 0) {
                                        a.runOnUiThread(() -> ToastUtil.show(a, json.optString("msg")));
                                        return;
                                    }
                                    String decrypted = ApiClient.getInstance().decryptResponse(data);
                                    JSONObject bindData = new JSONObject(decrypted);
                                    String bindArr = bindData.getJSONArray("bind_arr").toString();

                                    // 绑定结果未使用
                                    if (bindArr.contains(String.valueOf(3)) && bindArr.contains(String.valueOf(4))) {
                                        bindArr.contains(String.valueOf(2));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON in the guest login response is handled like a failed login.
                    switchAccount(activity);
                    loginCallback.onLoginFailure(0);
                    e.printStackTrace();
                }
            }

        });
    }

    // 切换账号
    public void switchAccount(Activity activity) {
        // Stops any pending auto login, marks the SDK as logged out, then performs a click on a
        // throwaway View so the shared clickListener opens the next page as if a button had been
        // tapped.
        FLogger.d("切换帐号");
        cancelled = true;
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        // The saved session is reloaded first because the tag chosen below depends on its
        // loginType.
        UserManager.getInstance().loadSavedSession(activity);
        View button = new View(activity);
        button.setOnClickListener(clickListener);
        // 上次登录方式
        if (UserManager.getInstance().session.loginType == 1 || UserManager.getInstance().session.loginType == 2 || UserManager.getInstance().session.loginType == 6) {
            // Last login types 1, 2 and 6 get tag 11; every other type, including 9, gets tag 105,
            // the same tag RegisterPage gives its other-login box.
            button.setTag(11);
        } else {
            button.setTag(105);
        }
        button.performClick();
    }

    /**
     * Builds the greeting as notice + userName + welcome and colors only the name. Example: a
     * 3-character notice and the name "abc" give a span from index 3 to 6.
     */
    private void initViews(Activity context, View.OnClickListener clickListener) {
        titleLayout = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_auto_title_layout"));
        usernameView = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_auto_username"));
        ImageView userIconView = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_auto_usericon"));
        String notice = activity.getResources().getString(ResourceUtil.getIdentifier(context, "string", "ald_hello"));
        String welcome = "  " + activity.getResources().getString(ResourceUtil.getIdentifier(context, "string", "ald_welcome_back"));
        if (UserManager.getInstance().session != null) {
            String username = UserManager.getInstance().session.userName;
            SpannableStringBuilder style = new SpannableStringBuilder(notice + username + welcome);
            int color = activity.getResources().getColor(ResourceUtil.getIdentifier(context, "color", "ald_theme_color"));
            style.setSpan(new ForegroundColorSpan(color), notice.length(), notice.length() + UserManager.getInstance().session.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usernameView.setText(style);
        } else {
            // Without a session the greeting has no name and no colored span.
            usernameView.setText(notice + welcome);
        }
        ImageView loading = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) loading.getDrawable();
        animation.start();
        TextView switchAccountBtn = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_auto_change_account"));
        switchAccountBtn.setTag(1);
        switchAccountBtn.setOnClickListener(clickListener);
    }

    /**
     * Unlike switchAccount, this only stops the pending auto login; it neither resets the login
     * flag nor opens another page.
     */
    public void cancel() {
        cancelled = true;
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    // 自动登录
    public void autoLogin() {
        // With no saved session nothing is sent and no callback is made.
        if (UserManager.getInstance().session == null) {
            return;
        }
        FLogger.d("自动登录");
        ApiClient.getInstance().loginByAccount(UserManager.getInstance().session.userName, UserManager.getInstance().session.password, new ApiCallback() {
            @Override
            public void onFinish(String data) {
                // The saved name and password are passed with mode 1; a false result leads to
                // switchAccount and onLoginFailure(0), success is reported a second later.
                if (!loginAccount(1, true, UserManager.getInstance().session.userName, UserManager.getInstance().session.password, data, clickListener)) {
                    Logger.d("onPostExecute");
                    switchAccount(activity);
                    loginCallback.onLoginFailure(0);
                } else {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onLoginSuccess();
                        }
                    }, 1000);
                }
            }
        });
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Completes a login after the SDK manager returned mode, open id and token; the mode is passed
     * unchanged to loginAccount.
     */
    public void thirdPartyLogin(final Activity activity, final int mode, String openId, String token) {
        ApiClient.getInstance().loginByMode(mode, openId, token, new ApiCallback() {
            @Override
            public void onFinish(final String response) {
                // An empty body is shown as a network error on the UI thread.
                if (TextUtils.isEmpty(response)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(activity, "網絡異常，請檢查");
                            loginCallback.onLoginFailure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 0) {
                        if (loginAccount(mode, true, null, null, response, clickListener)) {
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onLoginSuccess();
                                }
                            }, 1000);
                        } else {
                            switchAccount(activity);
                            loginCallback.onLoginFailure(0);
                        }
                        return;
                    } else {
                        // Any non-zero code switches account; code 302 does so without the toast
                        // or the failure callback.
                        switchAccount(activity);
                        if (json.optInt("code") != 302) {
                            activity.runOnUiThread(() -> ToastUtil.show(activity, json.optString("msg")));

                            loginCallback.onLoginFailure(0);
                        }
                    }
                } catch (JSONException e) {
                    switchAccount(activity);
                    loginCallback.onLoginFailure(0);
                    e.printStackTrace();
                    return;
                }
            }

        });
    }
}
