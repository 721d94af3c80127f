/*
 * Base for the login pages: it inflates a page's layout by resource name into rootView and
 * forwards validation, code countdown and login-response handling to a LoginFlow kept in
 * accountHelper. Subclasses call loginAccount with the raw server response and act on its boolean
 * result.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.user.auth.login.LoginFlow;

public class BaseLoginPage {

    public View rootView;
    /**
     * Static, so these values are shared by every page instance.
     */
    public static String codeSign;
    public static String codeTimeout;
    public static String codeTimeoutNew;
    LoginFlow accountHelper;

    /**
     * Leaves rootView and accountHelper null; of the helpers below only loginAccount works after
     * this constructor, since it creates its own LoginFlow.
     */
    public BaseLoginPage(Context context) {
    }

    private void inflateLayout(Activity context, String resName) {
        // The layout is looked up by name in the app's own package; an unknown name yields id 0,
        // and inflating id 0 throws.
        int layoutId = context.getResources().getIdentifier(resName, "layout", context.getPackageName());
        // With a null parent, the root view's layout_ attributes are not applied at inflation.
        rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    protected boolean isPasswordValid(Activity context, String password) {

        return accountHelper.validatePassword(context, password);
    }

    protected boolean isPhoneValid(Activity context, String phone) {

        return accountHelper.validatePhoneNumber(context, phone);
    }

    public BaseLoginPage(Activity context, String resName) {
        inflateLayout(context, resName);
        accountHelper = new LoginFlow();
    }

    protected boolean loginAccount(int mode, boolean autoLogin, String name, String password, String response, View.OnClickListener clickListener) {

        // A fresh LoginFlow replaces accountHelper on every call, so later validation calls on
        // this page use the new instance.
        accountHelper = new LoginFlow();

        return accountHelper.handleLoginResponse(mode, autoLogin, name, password, response, clickListener);
    }
    protected boolean isRealNameValid(Activity activity, String realName, String idNumber) {
        return accountHelper.validateRealName(activity, realName, idNumber);
    }

    public void onActivityStart(Activity activity) {

        accountHelper.checkInitResult(activity);
    }

    protected boolean areCredentialsValid(int mode, Context context, String account, String password) {

        return accountHelper.validateAccountCredentials(mode, context, account, password);
    }

    protected boolean isAccountValid(Context context, String email) {
        return accountHelper.validateEmail(context, email);
    }

    protected boolean isPolicyAccepted(Activity activity, CheckBox checkBox) {
        return accountHelper.validateAgreementChecked(activity, checkBox);
    }

    protected boolean isPhoneCodeValid(Activity context, String phone, String code) {
        return accountHelper.validatePhoneCode(context, phone, code);
    }
   public void bindAccountView(final TextView sendCodeBtn) {
        accountHelper.resetCountdown(sendCodeBtn);
    }

    /**
     * The page's main button (login or register); pages without one do nothing.
     */
    public void submit(Activity activity) {
    }

    /**
     * Asks the server for a verification code; pages without a code field do nothing.
     */
    public void requestCode(Activity activity) {
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
