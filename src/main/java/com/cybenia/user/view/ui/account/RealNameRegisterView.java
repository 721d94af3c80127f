/*
 * Runs the account registration page that also collects a real name and an ID number, on the
 * layout inflated by BaseLoginPage. bindViews looks up the inputs, prefills a generated account
 * name and wires four buttons to the shared click listener, each with its own tag.
 * submitRegistration runs three checks in a fixed order: credentials, then real name and ID, then
 * the agreement checkbox. Any failure stops it before a request is made. Only after all three pass
 * does it show a loading dialog and call registerByPassword, whose callback dismisses that dialog.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import app.util.AccountTransformationMethod;
import app.util.ResourceUtil;
import app.util.Validator;

public class RealNameRegisterView extends BaseLoginPage {

    private EditText accountNameInput;
    private EditText registerPasswordInput;
    private EditText realNameInput;
    private EditText idNumberInput;
    private CheckBox agreementCheckBox;

    public RealNameRegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "gowan_register_real_name_account");

        bindViews(activity, clickListener);
    }

    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        accountNameInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_account_name_username"));
        // The account name is always shown through AccountTransformationMethod here, with no
        // game-id check.
        accountNameInput.setTransformationMethod(new AccountTransformationMethod());
        registerPasswordInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_password"));
        realNameInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name"));
        idNumberInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_id_number"));
        agreementCheckBox = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_acceptAgreement"));

        // The account field starts with a generated name that the user can edit.
        String accountName = Validator.generateAccount();
        accountNameInput.setText(accountName);

        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.getRegisterTip();
        }

        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.getRealNameTip();
        }

        TextView registerHelp = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_help"));
        TextView registerAgreement = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_agreement"));
        Button registerButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_register"));
        Button loginButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_register_real_name_account_login"));

        // The shared listener tells these buttons apart by the tags 7, 9, 17 and 11.
        registerHelp.setTag(7);
        registerHelp.setOnClickListener(clickListener);
        registerAgreement.setTag(9);
        registerAgreement.setOnClickListener(clickListener);
        registerButton.setTag(17);
        registerButton.setOnClickListener(clickListener);
        loginButton.setTag(11);
        loginButton.setOnClickListener(clickListener);
    }

    public void submitRegistration(Activity activity) {
        // Checks run in this order and each returns early, so the real name is checked only after
        // the credentials pass, and the agreement only after both.
        if (!areCredentialsValid(4, activity, accountNameInput.getText().toString(), registerPasswordInput.getText().toString())) {
            return;
        }

        if (!isRealNameValid(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())) {
            return;
        }

        if (!isPolicyAccepted(activity, agreementCheckBox)) {
            return;
        }

        // The loading dialog is shown only after every check passes, so no failure path has to
        // dismiss it.
        final Dialog loadingDialog = DialogUtil.showLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        // All four fields are read at call time and sent in one request.
        ApiClient.getInstance().registerByPassword(accountNameInput.getText().toString(), registerPasswordInput.getText().toString(), realNameInput.getText().toString(), idNumberInput.getText().toString(), new ApiCallback() {
            @Override
            public void onFinish(String result) {
                // The dialog is closed whenever a reply arrives.
                loadingDialog.dismiss();
            }
        });
    }


}
