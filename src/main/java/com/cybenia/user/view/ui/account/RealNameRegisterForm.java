/*
 * Registration form that adds a real name and ID number to the phone-and-code flow, on the
 * "gowan_register_real_name_phone" layout. submit checks the phone and code first, then the name
 * and ID, then the agreement box, and stops at the first failure. When all pass, it sends the four
 * values with BaseLoginPage's codeSign and codeTimeout. requestCode validates the number, asks for
 * a type 2 code, and then passes the code button to bindAccountView. The login view is looked up
 * as a TextView or a Button depending on screen orientation, and each clickable view carries an
 * integer tag for the shared listener.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ResourceUtil;
import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;

public class RealNameRegisterForm extends BaseLoginPage {

  private EditText phoneInput;
  private EditText codeInput;
  private EditText realNameInput;
  private EditText idNumberInput;
  private TextView codeView;
  private CheckBox agreementBox;

  public RealNameRegisterForm(Activity activity, View.OnClickListener listener) {
    super(activity, "gowan_register_real_name_phone");
    bindViews(activity, listener);
  }

  @Override
  public void submit(final Activity activity) {
    // The && chain short-circuits, so a bad phone or code skips the name, ID and agreement checks
    // entirely, and only the first failing check runs its own handling.
    if (isPhoneCodeValid(activity, phoneInput.getText().toString(), codeInput.getText().toString())
        && isRealNameValid(activity, realNameInput.getText().toString(),
        idNumberInput.getText().toString())
        && isPolicyAccepted(activity, agreementBox)) {
      // Shown only after all three checks pass; the callback below is the only place it is closed.
      final Dialog dialog = DialogUtil.showProgressDialog(activity, GameSdkImpl.getInstance().mApplicationContext
          .getResources().getString(ResourceUtil
              .getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string",
                  "ald_account_registration")), false);
      // A single call carries both the phone/code pair and the name/ID pair, along with the shared
      // codeSign and codeTimeout.
      ApiClient.getInstance().registerWithRealName(phoneInput.getText().toString(),
          codeInput.getText().toString(), BaseLoginPage.codeSign, BaseLoginPage.codeTimeout,
          realNameInput.getText().toString(), idNumberInput.getText().toString(), new ApiCallback() {
            @Override
            public void onFinish(String jsonResult) {
              // Closes the dialog without inspecting the JSON result.
              dialog.dismiss();
            }
          });
    }
  }

  @Override
  public void requestCode(final Activity activity) {
    if (isPhoneValid(activity, phoneInput.getText().toString())) {
      // Empty message, unlike submit's dialog, which shows a string resource.
      final Dialog dialog = DialogUtil.showProgressDialog(activity, "", false);
      ApiClient.getInstance().sendVerifyCode(2, phoneInput.getText().toString(), new ApiCallback() {
        @Override
        public void onFinish(String jsonResult) {
          dialog.dismiss();
          // The code view reaches bindAccountView only after the request has finished.
          bindAccountView(codeView);
        }
      });
    }
  }

  private void bindViews(final Activity activity, View.OnClickListener listener) {
    phoneInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_number"));
    codeInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_code"));
    realNameInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name"));
    idNumberInput = (EditText) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_id_number"));

        agreementBox = (CheckBox) rootView
            .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_acceptAgreement"));

    // 界面方向响应
    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // The cast depends on orientation. In portrait any TextView, a Button included, passes the
      // cast. In any other orientation the view must be a Button or the cast throws. Both branches
      // set the same tag 2.
      TextView login = (TextView) rootView
          .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_login"));

      login.setTag(2);
      login.setOnClickListener(listener);
    } else {
      Button login = (Button) rootView
          .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_login"));

      login.setTag(2);
      login.setOnClickListener(listener);
    }
    TextView help = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_help"));

    TextView agreement = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_agreement"));
    codeView = (TextView) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_get_code"));
    Button register = (Button) rootView
        .findViewById(ResourceUtil.getIdentifier(activity, "id", "gowan_register_real_name_phone_register"));

    // Tags 7, 9 and 12 match PhoneRegisterForm; the register button uses 18 here where that form
    // uses 14.
    help.setTag(7);
    help.setOnClickListener(listener);
    agreement.setTag(9);
    agreement.setOnClickListener(listener);
    codeView.setTag(12);
    codeView.setOnClickListener(listener);
    register.setTag(18);
    register.setOnClickListener(listener);
  }
}
