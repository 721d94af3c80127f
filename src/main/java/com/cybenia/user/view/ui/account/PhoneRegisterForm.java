/*
 * Phone registration form on the "gowan_register_phone" layout. It binds the number, code and
 * agreement views and implements the base page's code request and submit actions. requestCode
 * validates the number, asks for a type 2 verification code, and passes the code button to
 * bindAccountView when the request returns. submit needs a valid number and code and an accepted
 * agreement box, then sends the pair with BaseLoginPage's codeSign and codeTimeout. Each network
 * call shows a progress dialog that its callback closes, and clickable views go to one listener
 * that tells them apart by tag.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ResourceUtil;
import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;

public class PhoneRegisterForm extends BaseLoginPage {

  /**
   * Bound once in the constructor; codeView is also handed to bindAccountView after each code
   * request.
   */
  private EditText phoneInput;
  private EditText codeInput;
  private TextView codeView;
  private CheckBox agreementBox;


  public PhoneRegisterForm(Activity activity, View.OnClickListener listener) {
    super(activity, "gowan_register_phone");
    bindViews(activity, listener);
  }

  @Override
  public void submit(final Activity activity) {
    // isPolicyAccepted runs only after isPhoneCodeValid passes. Both must return true before
    // anything is sent.
    if (isPhoneCodeValid(activity, phoneInput.getText().toString(), codeInput.getText().toString())
        && isPolicyAccepted(activity, agreementBox)) {
      // Shows the registration message, where PhoneLoginView shows its own account string.
      final Dialog dialog = DialogUtil.showProgressDialog(activity, GameSdkImpl.getInstance().mApplicationContext
          .getResources().getString(ResourceUtil
              .getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
      // Logs codeTimeoutNew as well, though only codeTimeout is sent.
      FLogger.d("timeout:"+ BaseLoginPage.codeTimeout+" timeout_new:"+ BaseLoginPage.codeTimeoutNew);
      // This calls registerByPhoneCode, not the registerWithCode that PhoneLoginView calls, with
      // the same code sign and timeout.
      ApiClient.getInstance().registerByPhoneCode(phoneInput.getText().toString(),
          codeInput.getText().toString(), BaseLoginPage.codeSign, BaseLoginPage.codeTimeout, new ApiCallback() {
            @Override
            public void onFinish(String jsonResult) {
              // The result string is ignored; the callback only closes the dialog.
              dialog.dismiss();
            }
          });
    }
  }

  @Override
  public void requestCode(final Activity activity) {
    // With a rejected number neither the dialog nor the request happens.
    if (isPhoneValid(activity, phoneInput.getText().toString())) {
      final Dialog dialog = DialogUtil.showProgressDialog(activity, "", false);
      ApiClient.getInstance().sendVerifyCode(2, phoneInput.getText().toString(), new ApiCallback() {
        @Override
        public void onFinish(String jsonResult) {
          dialog.dismiss();
          bindAccountView(codeView);
        }
      });
    }
  }

  private void bindViews(final Activity activity, View.OnClickListener listener) {
    phoneInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_number"));
    codeInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_code"));

        // The same checkbox id is looked up by RealNameRegisterForm, each form searching its own
        // rootView.
        agreementBox = (CheckBox) rootView
            .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_acceptAgreement"));

    TextView login = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_login"));

    TextView help = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_help"));
    TextView agreement = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_agreement"));
    codeView = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_get_code"));
    Button register = (Button) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_phone_register"));

    // Tags: 2 back to login, 7 help, 9 agreement text, 12 get code, 14 register. The real-name
    // form uses 18 for its register button instead.
    login.setTag(2);
    login.setOnClickListener(listener);
    help.setTag(7);
    help.setOnClickListener(listener);
    agreement.setTag(9);
    agreement.setOnClickListener(listener);
    codeView.setTag(12);
    codeView.setOnClickListener(listener);
    register.setTag(14);
    register.setOnClickListener(listener);
  }
}
