/*
 * Phone-number login screen built on BaseLoginPage with the "gowan_login_phone" layout. It looks
 * up its inputs and buttons and implements the page's two actions. requestCode checks the number,
 * asks ApiClient for a verification code, and once the request finishes hands the code button to
 * bindAccountView. submit checks the number and code, then sends them to registerWithCode with the
 * codeSign and codeTimeout kept on BaseLoginPage. Each action shows a progress dialog that its
 * callback closes, and every clickable view gets an integer tag and the one listener passed to the
 * constructor.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ResourceUtil;
import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;

public class PhoneLoginView extends BaseLoginPage {

  /**
   * Bound once by bindViews in the constructor; submit and requestCode read their current text on
   * every call.
   */
  private EditText phoneInput;
  private EditText codeInput;
  private TextView codeView;



  public PhoneLoginView(Activity activity, View.OnClickListener listener) {
    super(activity, "gowan_login_phone");
    bindViews(activity, listener);
  }

  @Override
  public void submit(final Activity activity) {
    if (isPhoneCodeValid(activity, phoneInput.getText().toString(),
        codeInput.getText().toString())) {

      // The message comes from a string resource resolved through the SDK's application context,
      // not through the activity passed in.
      final Dialog dialog = DialogUtil.showProgressDialog(activity, GameSdkImpl.getInstance().mApplicationContext
          .getResources().getString(ResourceUtil
              .getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_into")), false);
      // Only codeTimeout is sent in the request below; codeTimeoutNew appears in this log line
      // alone.
      FLogger.d("timeout:"+ BaseLoginPage.codeTimeout+" timeout_new:"+ BaseLoginPage.codeTimeoutNew);
      ApiClient.getInstance().registerWithCode(phoneInput.getText().toString(),
          codeInput.getText().toString(), BaseLoginPage.codeSign, BaseLoginPage.codeTimeout, new ApiCallback() {
            @Override
            public void onFinish(String jsonResult) {
              // The JSON result is not read here, so the callback only closes the dialog, whatever
              // the server answered.
              dialog.dismiss();
            }
          });
    }
  }

  @Override
  public void requestCode(final Activity activity) {
    // A code is requested only when isPhoneValid accepts the entered number. Type 1 is passed
    // here, while both register forms pass 2.
    if (isPhoneValid(activity, phoneInput.getText().toString())) {
      final Dialog dialog = DialogUtil.showProgressDialog(activity, "", false);
      ApiClient.getInstance().sendVerifyCode(1, phoneInput.getText().toString(), new ApiCallback() {
        @Override
        public void onFinish(String jsonResult) {
          dialog.dismiss();
          // Runs only once the code request has returned, after the dialog is closed.
          bindAccountView(codeView);
        }
      });
    }
  }

  private void bindViews(final Context context, View.OnClickListener listener) {
    phoneInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_number"));
    codeInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_code"));

    TextView loginReg = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_phone_register"));
    // When sdkConfig is null, neither this link nor the account login button below is touched, so
    // both keep the visibility the layout gives them.
    if (UserManager.getInstance().sdkConfig != null) {
      loginReg.setVisibility(UserManager.getInstance().sdkConfig.isPhoneRegisterEnabled() ? View.VISIBLE : View.GONE);
    }
    TextView loginHelp = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_help"));
    codeView = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_get_code"));
    Button gameLogin = (Button) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_game_login"));
    Button accountLogin = (Button) rootView
        .findViewById(ResourceUtil.getIdentifier(context, "id", "gowan_login_phone_account_login"));
    if (UserManager.getInstance().sdkConfig != null) {
      accountLogin.setVisibility(UserManager.getInstance().sdkConfig.isAccountLoginEnabled() ? View.VISIBLE : View.GONE);
    }

    // The shared listener tells these views apart by tag: 8 register, 7 help, 12 get code, 13 game
    // login, 11 account login. The register forms reuse 7 and 12 for their help and get-code
    // views.
    loginReg.setTag(8);
    loginReg.setOnClickListener(listener);
    loginHelp.setTag(7);
    loginHelp.setOnClickListener(listener);
    codeView.setTag(12);
    codeView.setOnClickListener(listener);
    gameLogin.setTag(13);
    gameLogin.setOnClickListener(listener);
    accountLogin.setTag(11);
    accountLogin.setOnClickListener(listener);

  }

}
