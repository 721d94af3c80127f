/*
 * Runs a three-step password recovery flow in one layout: enter the account, confirm an emailed
 * code, then set a new password. Each step comes from a ViewStub that is inflated and wired the
 * first time it is shown and only toggled by visibility after that. Moving forward shows the next
 * stub and hides the current one, and each back image reverses this. The confirm taps on the first
 * two steps are handled here, while the tagged taps (11, 12, 25) go to the shared listener passed
 * in. The public sendEmailCode, verifyCode and resetPassword read the EditText fields, which exist
 * only once their steps have been inflated, and share the codeSent flag with the code step.
 */
package com.cybenia.user.view.ui.account;

import app.util.ResourceUtil;
import app.util.ToastUtil;
import app.state.ResultInfo;
import app.state.SdkConfig;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.UserSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 忘记密码页面
 */
public class ForgetPasswordView extends  BaseLoginPage implements View.OnClickListener {
    /**
     * Both eye icons exist only after the reset step is inflated, and their taps come to this
     * class's own onClick.
     */
    private ImageView newPasswordEyeView;
    private ImageView confirmPasswordEyeView;

    /**
     * Each flag records whether its password field shows plain text, and onClick flips it on every
     * tap of the matching eye icon.
     */
    private boolean newPasswordVisible;
    private boolean confirmPasswordVisible;
    private EditText accountEdit;
    private TextView getCodeView;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View.OnClickListener clickListener;
    /**
     * The reply handler in sendEmailCode sets this to true on a code 0 reply and back to false on
     * any other code. The code step's confirm refuses to contact the server while it is false.
     */
    private boolean codeSent = false;
    /**
     * A ViewStub leaves the view hierarchy when it is inflated, so getParent() != null means "not
     * inflated yet". After inflation, setVisibility on the stub applies to the inflated layout,
     * which is how the steps are shown and hidden.
     */
    ViewStub accountStub;
    ViewStub verifyStub;
    ViewStub resetStub;
    /**
     * Kept for resource lookups, drawables and toasts inside the anonymous listeners, which run
     * after the constructor returns.
     */
    Activity activity;

    public ForgetPasswordView(Activity context,View.OnClickListener clickListener){
        super(context,"ald_forget_main");
        this.activity = context;
        this.clickListener = clickListener;
        // Runs last so the stubs can be found in rootView, and it shows the account step at once.
        bindViews(context,clickListener);

    }

    /**
     * On the first call this inflates and wires the step. On later calls it re-shows the step and
     * empties the account field, which works because accountEdit was assigned during that first
     * inflation.
     */
    private void showAccountStep(){
        //账号名
        if(accountStub.getParent() != null){
            accountStub.inflate();
            accountEdit = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_1_account_edt"));
            ImageView backImg = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_back"));
            backImg.setOnClickListener(clickListener);
            // The tag lets the shared listener tell this back image apart from the other tagged
            // views it receives.
            backImg.setTag(11);
            TextView customerServiceText = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_fb_customer_service"));
            customerServiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the configured service URL through the Facebook channel's openPayment,
                    // and the result is ignored.
                    UserSdkImpl.getInstance().sdkManager.facebookSdk.openPayment(activity, SdkConfig.getInstance().serviceUrl, new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                        }
                    });
                }
            });
            Button confirmBtn = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_account_btn"));
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAccountValid gates moving on, so an account it rejects keeps the user on
                    // this step.
                    if(!isAccountValid(activity,accountEdit.getText().toString()))
                        return;
                    // The next step is shown before this one is hidden, so the page never has no
                    // step visible between the two calls.
                    showVerifyStep();
                    accountStub.setVisibility(View.GONE);
                }
            });
        }else{
            accountStub.setVisibility(View.VISIBLE);
            accountEdit.setText("");

        }
    }

    /**
     * 邮箱 验证码
     */
    private void showVerifyStep(){
        if(verifyStub.getParent() != null) {
            verifyStub.inflate();
            LinearLayout l = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_pwd_head2"));
            ImageView backImg = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_back2"));
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back only swaps visibility and does not clear the account text, unlike the
                    // re-show branch of showAccountStep.
                    accountStub.setVisibility(View.VISIBLE);
                    verifyStub.setVisibility(View.GONE);
                }
            });
            Button confirmBtn = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_2_verity_confirm"));
            getCodeView = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_2_get_code"));
            codeEdit = (EditText) rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_2_verity_code_edt"));

            // Tag 12 marks the get-code view for the shared listener. Once a send succeeds,
            // sendEmailCode also passes this view to bindAccountView.
            getCodeView.setOnClickListener(clickListener);
            getCodeView.setTag(12);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: an empty code gives a "code not empty" toast, an
                    // unsent code gives the ald_get_code toast, and only then is the server
                    // called. For example, typing "1234" without tapping get-code stops at the
                    // second check.
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_code_not_null_and_try")));
                    } else {
                        if (!codeSent) {//未发送验证码,退出
                            ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_get_code")));
                            return;
                        }
                        verifyCode(activity, new ApiCallback() {
                            @Override
                            public void onFinish(String ret) {
                                // An empty reply leaves the user on this step with no message;
                                // an unparsable one shows the network error.
                                if (!TextUtils.isEmpty(ret)) {
                                    try {
                                        JSONObject obj = new JSONObject(ret);
                                        int code = obj.optInt("code");
                                        // A non-zero code shows the server's msg and keeps the
                                        // user here, while code 0 moves to the reset step.
                                        if (code != 0) {
                                            ToastUtil.show(activity, obj.optString("msg"));
                                        } else {
                                            showResetStep();
                                            verifyStub.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_network_error_try")));
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }else{
            // Re-showing clears the typed code but leaves codeSent as it was, so an earlier
            // successful send still counts.
            verifyStub.setVisibility(View.VISIBLE);
            codeEdit.setText("");
        }
    }

    /**
     * 重置密码
     */
    private void showResetStep(){
        if(resetStub.getParent() != null){
            resetStub.inflate();
            LinearLayout l = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_pwd_head3"));
            ImageView backImg = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_back3"));;
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back from the reset step shows the code step again with its typed code
                    // intact.
                    verifyStub.setVisibility(View.VISIBLE);
                    resetStub.setVisibility(View.GONE);
                }
            });
            Button confirmBtn = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_3_confirm_btn"));;
            newPasswordEdit = (EditText) rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_3_updatepwd_pwd1"));
            confirmPasswordEdit = (EditText) rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_3_updatepwd_pwd2"));
            newPasswordEyeView = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_3_updatepwd_pwd1_isshow_iv"));
            confirmPasswordEyeView = rootView.findViewById(ResourceUtil.getResId(activity,"id","ald_forget_3_updatepwd_pwd2_isshow_iv"));
            // The eye icons use this class as their listener rather than the shared one, so
            // toggling visibility never leaves this view.
            newPasswordEyeView.setOnClickListener(this);
            confirmPasswordEyeView.setOnClickListener(this);
            confirmBtn.setOnClickListener(clickListener);
            // Tag 25 routes the confirm tap to the shared listener, which is expected to call
            // resetPassword.
            confirmBtn.setTag(25);
        }else{
            resetStub.setVisibility(View.VISIBLE);
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while the field is hidden shows plain text via HideReturnsTransformationMethod and
        // the closed-eye drawable. A tap while it is visible masks it again with the open-eye
        // drawable. Setting Typeface.DEFAULT keeps the same font in both states.
        if(v == newPasswordEyeView ){//眼睛图标需要添加监听事件
            newPasswordEdit.setTypeface(Typeface.DEFAULT);
            newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            if (newPasswordVisible) {
                newPasswordEyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity,"drawable","lp_open_eye")));
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPasswordVisible = false;
            } else {
                newPasswordEyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity,"drawable","lp_register_close_eye")));
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPasswordVisible = true;
            }
        }if(v == confirmPasswordEyeView ){//眼睛图标需要添加监听事件
            confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
            confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
            if (confirmPasswordVisible) {
                confirmPasswordEyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity,"drawable","lp_open_eye")));
                confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordVisible = false;
            } else {
                confirmPasswordEyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity,"drawable","lp_register_close_eye")));
                confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordVisible = true;
            }
        }
    }

    private void bindViews(Activity context,View.OnClickListener onClickListener){
        // Must run before any show method, since all three step methods dereference these stubs.
        accountStub = (ViewStub) rootView.findViewById(ResourceUtil.getResId(context,"id","ald_forget_1_account"));
        verifyStub = (ViewStub) rootView.findViewById(ResourceUtil.getResId(context,"id","ald_forget_2_verity"));
        resetStub = (ViewStub) rootView.findViewById(ResourceUtil.getResId(context,"id","ald_forget_3_updatepwd"));
        showAccountStep();
    }

    /**
     * 回到邮箱页面，为了实现来回切换效果。
     */
    public  void resetToAccountStep(){
        // Leaves the page on a cleared account step. Later steps are hidden only if they were
        // inflated, and stubs that were never inflated are left alone.
        showAccountStep();
        if(verifyStub.getParent()==null)
            verifyStub.setVisibility(View.GONE);
        if(resetStub.getParent()==null)
            resetStub.setVisibility(View.GONE);
    }

    /**
     *  邮箱输入验证码确认
     */
    public void verifyCode(Activity context,ApiCallback callback){
        // Sends the current account and code text as they are, and the raw reply string goes
        // straight to the callback.
        ApiClient.getInstance().verifyForgotCode(accountEdit.getText().toString(),codeEdit.getText().toString(), callback);
    }


    /**
     *重置密码
     */
    public void resetPassword(final Activity context, ObjCallBack callBack){
        // Checks run in order: the new password must pass isPasswordValid, and then both fields
        // must match exactly, so "abc123" and "abc124" stop with the mismatch toast before any
        // request is made.
        if(!isPasswordValid(context,newPasswordEdit.getText().toString())) {
            return;
        }
        if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(context,"string","ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }
        final Dialog progressDialog = DialogUtil.createLoadingDialog(context,context.getResources().getString(ResourceUtil.getResId(context,"string","ald_change_account")),false);
        progressDialog.show();
              // Sends the account, both password fields and the verified code. Only a code 0 reply
              // calls callBack, with a two-element array {account, newPassword}. A non-zero code
              // only toasts msg, and an empty or unparsable reply does nothing after the dialog
              // closes.
              ApiClient.getInstance().resetPassword(accountEdit.getText().toString(),newPasswordEdit.getText().toString(),confirmPasswordEdit.getText().toString(),codeEdit.getText().toString(), new ApiCallback() {
                @Override
            public void onFinish(String ret) {
                // Dismissed before any check, so the dialog closes for every reply, including an
                // empty one.
                progressDialog.dismiss();
                if(!TextUtils.isEmpty(ret)){
                    try {

                        final JSONObject object = new JSONObject(ret);
                        int code = object.optInt("code");
                        if(code!=0){
                            ToastUtil.show(context,object.optString("msg"));
                        }else{
                            ToastUtil.show(context,object.optString("msg"));
                            String[] accountInfo = {accountEdit.getText().toString(), newPasswordEdit.getText().toString()};
                            callBack.onFinish(accountInfo);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    /**
     * 发送邮件验证码
     */
    public void sendEmailCode(Activity context){
        // Sends the account with the forgot_pwd type and an empty third argument, behind a loading
        // dialog with an empty message.
        final Dialog progressDialog = DialogUtil.createLoadingDialog(context,"",false);
        progressDialog.show();

            ApiClient.getInstance().sendEmail(accountEdit.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new ApiCallback() {
                @Override
                public void onFinish(String ret) {
                    // Dismissed first, so the dialog also closes when the reply fails to parse. An
                    // empty reply throws JSONException here, which leaves codeSent unchanged.
                    progressDialog.dismiss();
                    try {
                        final JSONObject jobj = new JSONObject(ret);
                        // The server's msg is shown for both success and failure replies.
                        ToastUtil.show(context,jobj.optString("msg"));
                        if(jobj.optInt("code") == 0){
                            // The get-code view is passed to bindAccountView before the flag is set;
                            // only a code 0 reply marks the code as sent.
                            bindAccountView(getCodeView);
                            codeSent = true;
                        }else{
                            codeSent = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

    }
}
