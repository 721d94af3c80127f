/*
 * Builds the main login page and starts each way to sign in: guest login through the API, and
 * Google, Facebook or 336 logins whose buttons are wired only when the matching channel SDK
 * reports exist(). A third-party tap goes through ThirdPartyClickListener, and a usable channel
 * result reaches handleLoginResult, which calls loginToServer with the mode, open id and token.
 * Guest and server logins finish through the inherited loginAccount and then notify the
 * LoginResultListener. Guest and third-party taps need the privacy checkbox ticked first. The
 * resultHandler and resultCallback fields, filled by ThirdPartyLoginCallback, let
 * forwardActivityResult pass activity results to the channel SDK doing the login.
 */
package com.cybenia.user.view.ui.account;

import app.util.ResourceUtil;
import app.util.ToastUtil;
import app.advert.AdvertManager;
import app.state.ResultInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.channel.BaseSdk;
import com.cybenia.user.channel.LoginSdk;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己注册的账号登录
 */
public class LoginView extends BaseLoginPage {
    /**
     * Receives onLoginSuccess after loginAccount accepts a reply, and onLoginFailure(0) for guest
     * failures and non-zero server replies.
     */
    private LoginActivity.LoginResultListener loginListener;
    private View.OnClickListener clickListener;

    public LoginView(final Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginListener) {
        super(activity,"ald_login_main");
        // Every construction reports that the login page was opened.
        AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN,null);
        //登录成功监听
        this.clickListener = listener;
        this.loginListener = loginListener;
        setupViews(activity, listener);
    }

    private void setupViews(final Activity activity, View.OnClickListener listener){
        LinearLayout youstarRegButton = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_login_account_fast_register"));
        LinearLayout guestLoginButton = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_login_account_fast_guest"));
        LinearLayout loginLayout = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_user_login_layout"));
        //第三方登录: google
        if (UserSdkImpl.getInstance().sdkManager.googleSdk.exist()) {
            bindThirdPartyButton(rootView,activity, googleLayout, UserSdkImpl.getInstance().sdkManager.googleSdk,"ald_login_account_fast_google");
        }

        //第三方登录: facebook
        if (UserSdkImpl.getInstance().sdkManager.facebookSdk.exist()) {
            bindThirdPartyButton(rootView,activity, facebookLayout, UserSdkImpl.getInstance().sdkManager.facebookSdk,"ald_login_account_fast_facebook");
        }

        //336 登录：
        if (UserSdkImpl.getInstance().sdkManager.sdk336.exist()) {
            TextView login336 = rootView.findViewById(ResourceUtil.getResId(activity,"id","lp_login_main_336_text"));
            icon336View = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_login_account_336_iv"));
            icon336View.setImageResource(ResourceUtil.getResId(activity, "drawable", "ald_336_login"));
            bindThirdPartyButton(rootView,activity, layout336, UserSdkImpl.getInstance().sdkManager.sdk336,"ald_login_account_336");
        }

        // Package-visible so ThirdPartyClickListener can check it before starting a channel login.
        privacyCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicyText = (TextView) rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_privacy_policy"));
        /**
         * 注册账号 跳转
         */
        youstarRegButton.setTag(6);//进入注册页面
        // The tap is reported to the advert manager and then handed to the shared listener with
        // the same view, so the listener sees tag 6.
        youstarRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SELECT_REGISTER,null);
                    listener.onClick(v);
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,PrivacyPolicyActivity.class));
            }
        });


        /**
         * 游客登录
         */
        guestLoginButton.setOnClickListener(new View.OnClickListener() {//游客登录
            @Override
            public void onClick(final View v) {
                // The guest tap is reported before the privacy check, so it is counted even when
                // the checkbox blocks it.
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_Guest_LOGIN, null);
                if (!privacyCheckBox.isChecked()) {
                    String pleaseCheckString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"));
                    String privacyPolicyString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    String toastString = pleaseCheckString + privacyPolicyString;
                    ToastUtil.show(activity.getApplicationContext(), toastString);
                } else {
                    final Dialog progressDialog = DialogUtil.createLoadingDialog(activity, "", false);
                    progressDialog.show();
                    // Guest login is requested with three empty arguments, behind a loading dialog
                    // with no message.
                    ApiClient.getInstance().guestLogin("", "", "", new ApiCallback() {
                        @Override
                        public void onFinish(String ret) {
                            progressDialog.dismiss();
                            try {
                                JSONObject jobj = new JSONObject(ret);
                                try {
                                    // A non-zero code shows msg and reports failure 0 on the UI
                                    // thread, then returns without calling loginAccount.
                                    if (jobj.optInt("code") != 0) {
                                        final String msg = jobj.optString("msg");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(activity,msg);
                                                loginListener.onLoginFailure(0);
                                            }
                                        });
                                        return;
                                    }
                                    // 9: guest login mode
                                    if (loginAccount(9, true, null, null, ret, listener)) {
                                        loginListener.onLoginSuccess();
                                        // The user_id is read from the decrypted reply, not from
                                        // the outer JSON parsed above.
                                        String userId = new JSONObject(ApiClient.getInstance().decryptResponse(ret)).optString("user_id");
                                        ApiClient.getInstance().queryBinds(userId, new ApiCallback() {

                                            private void showMessage(JSONObject json) {
                                                ToastUtil.show(json.optString("msg"));
                                            }
                                            @Override
                                            public void onFinish(String response) {
                                                try {
                                                    final JSONObject object = new JSONObject(response);
                                                    // A non-zero bind-query code has its msg toasted on
                                                    // the UI thread. The guest login has already been
                                                    // reported as a success by this point.
                                                    if (object.optInt("code") != 0) {
                                                        activity.runOnUiThread(()->showMessage(object));
                                                        return;
                                                    }
                                                    String bindArr = new JSONObject(ApiClient.getInstance().decryptResponse(response)).getJSONArray("bind_arr").toString();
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
                                    e.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginListener.onLoginFailure(0);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Matches the SDK by identity against the three channel instances, so at most one status is
     * sent. An SDK matching none of them reports nothing. It is called before the privacy check,
     * so blocked taps are reported too.
     */
    void reportLoginAdvert(LoginSdk loginSdk) {
        if(loginSdk==UserSdkImpl.getInstance().sdkManager.googleSdk) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_GOOGLE_LOGIN,null);
        }
        if(loginSdk==UserSdkImpl.getInstance().sdkManager.facebookSdk) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_FACEBOOK_LOGIN,null);
        }
        if(loginSdk==UserSdkImpl.getInstance().sdkManager.sdk336) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_336_LOGIN,null);
        }
    }

    /**
     * Both stay null until ThirdPartyLoginCallback starts a channel's own login. Until then
     * forwardActivityResult does nothing.
     */
    protected BaseSdk resultHandler;
    protected ResultCallback resultCallback;
    //第三方登录请求
    private void bindThirdPartyButton(View rootView,Activity activity,View parent,LoginSdk loginSdk,String id) {
        // Looked up by the given id in rootView, made visible, and given its own listener bound to
        // this view and the channel SDK.
        View btn = rootView.findViewById(ResourceUtil.getResId(activity,"id",id));
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new ThirdPartyClickListener(this, loginSdk, activity));
    }
    //处理第三方登录结果
    boolean handleLoginResult(final Activity activity, ResultInfo result) {
        // Returns true for a result with code 0 whose data parses, after starting the server
        // login; data that fails to parse counts as a failed result.
        if (result != null && result.code == 0) {
            try {
                // The channel data carries mode, open_id and token, and mode is parsed as an int.
                // For example, data {"mode":"2","open_id":"x","token":"t"} calls
                // loginToServer(activity, 2, "x", "t").
                JSONObject dataObj = new JSONObject(result.data);
                String mode = dataObj.optString("mode");
                String openId = dataObj.optString("open_id");
                String token = dataObj.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + openId);
                //服务器登录
                loginToServer(activity, Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Shows a loading dialog and reports that a server login has started before posting. A
     * non-zero reply code toasts msg and reports failure 0 on the UI thread. A code 0 reply goes
     * to loginAccount, and only a true result calls onLoginSuccess.
     */
    public void loginToServer(final Activity activity, final int mode, String thirdId, final String token) {
        final Dialog progressDialog = DialogUtil.createLoadingDialog(activity, "", false);
        progressDialog.show();
        AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);
        ApiClient.getInstance().loginByMode(mode, thirdId, token, new ApiCallback() {
            private void showMessage(JSONObject json) {
                ToastUtil.show(json.optString("msg"));
                loginListener.onLoginFailure(0);
            }

            @Override
            public void onFinish(String result) {
                // Dismissed before parsing, so the dialog closes even when the reply is not JSON,
                // which is then only printed.
                progressDialog.dismiss();
                FLogger.d("第三方登录："+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.optInt("code")!=0) {
                        activity.runOnUiThread(()->showMessage(object));
                        return;
                    }
                    // Uses the same inherited loginAccount call as guest login, with this login's
                    // mode and the raw server reply.
                    if (loginAccount(mode, true, null, null, result, clickListener)) {
                        loginListener.onLoginSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Passes an activity result to the SDK whose own login was started last, using the callback
     * stored with it.
     */
    public void forwardActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        if(null==resultHandler || null==resultCallback) return;
        resultHandler.onActivityResult(requestCode,resultCode,data, resultCallback);
    }
    CheckBox privacyCheckBox;
    //第三方登录相关view
    private LinearLayout googleLayout;
    private LinearLayout facebookLayout;
    private LinearLayout layout336;
    private ImageView icon336View;
}
