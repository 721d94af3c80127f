/*
 * Runs the account-and-password login page on the layout that BaseLoginPage inflates into
 * rootView. The constructor stores the shared click listener and the success callback, then
 * bindViews looks up every widget and wires it. The login button runs doLogin, which validates the
 * fields, sends loginByAccount and passes the reply to the inherited loginAccount. loginCallback
 * fires only when loginAccount returns true. bindViews also builds a popup of cached accounts that
 * the select icon toggles; picking an entry fills both fields. Both fields drop spaces as they are
 * typed, and any change to the username clears the password.
 */
package com.cybenia.user.view.ui.account;

import com.cybenia.user.AccountRecord;
import com.cybenia.user.UserManager;
import com.cybenia.user.account.adapter.AccountListAdapter;
import app.util.AccountTransformationMethod;
import app.util.UserCache;
import app.util.ResourceUtil;
import app.state.InitResultInfo;
import app.advert.AdvertManager;
import app.util.ConfigReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.GameProject;
import com.cybenia.user.view.activity.LoginActivity;

import java.util.ArrayList;

public class PasswordLoginView extends BaseLoginPage {

    public EditText passwordInput;
    public EditText usernameInput;

    private ImageView showPasswordIcon;
    private ImageView accountSelectIcon;
    private PopupWindow accountPopup;
    private LinearLayout usernameLayout;
    private View.OnClickListener clickListener;
    /**
     * Called only after loginAccount accepts a login reply.
     */
    private LoginActivity.LoginResultListener loginCallback;

    public PasswordLoginView(Activity activity, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        // The base class inflates the layout named here; rootView must exist before bindViews
        // runs.
        super(activity, "ald_pwd_login");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;

        bindViews(activity, clickListener);
    }

    /**
     * The loading dialog appears before validation, so each exit path must dismiss it.
     */
    private void doLogin(Activity activity) {
        final Dialog loadingDialog = DialogUtil.showLoadingDialog(activity, activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_request")), false);

        // On failed validation the dialog is closed at once and no request is sent.
        if (!areCredentialsValid(2, activity, usernameInput.getText().toString(), passwordInput.getText().toString())) {
            loadingDialog.dismiss();
            return;
        }

        // This status is sent only after validation passes, just before the request.
        AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        ApiClient.getInstance().loginByAccount(usernameInput.getText().toString(), passwordInput.getText().toString(), new ApiCallback() {
            @Override
            public void onFinish(String result) {
                // The dialog is dismissed first, whatever the reply says.
                loadingDialog.dismiss();

                // The fields are read again when the reply arrives, so loginAccount gets whatever
                // they hold at that moment.
                if (loginAccount(1, true,
                        usernameInput.getText().toString(), passwordInput.getText().toString(),
                        result, clickListener)) {
                    loginCallback.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Builds the popup without showing it; the account list is read from UserCache once, here.
     */
    private void showAccountList(Activity activity) {
        final ArrayList<AccountRecord> accounts = UserCache.getInstance(activity).getUsers();
        int layoutId = ResourceUtil.getResourceId(activity, "layout", "ald_login_select");
        View selectView = LayoutInflater.from(activity).inflate(layoutId, null);
        ListView listView = selectView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_login_select_list_view"));
        listView.setAdapter(new AccountListAdapter(activity, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that was given to the adapter, so the row and the
                // record match.
                AccountRecord record = accounts.get(position);
                String username = record.getUserName();
                String password = record.getUserPassword();
                // The username is set before the password, because UsernameWatcher clears the
                // password on every username change; the reverse order would leave the password
                // empty.
                usernameInput.setText(username);
                passwordInput.setText(password);
                // Dismissing triggers the listener below, which resets the arrow icon.
                accountPopup.dismiss();
            }
        });

        // A focusable popup sized to its content; it is created only here.
        accountPopup = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable", "gowan_login_select_bg")));
        // Every dismissal, whether from a pick, the toggle or some other way, puts back the
        // pull-down arrow.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                accountSelectIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }

    /**
     * This page handles no activity results.
     */
    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Every widget is found in rootView by resource name through ResourceUtil.
     */
    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        usernameLayout = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_login_account_username_layout"));
        LinearLayout fastRegisterButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_account_fast_register"));
        usernameInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_account_username"));
        passwordInput = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_account_password"));
        showPasswordIcon = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_isshow_iv"));
        Button loginButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_confirm"));
        TextView forgotPasswordBtn = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gowan_login_account_forget_password"));
        accountSelectIcon = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_login_pwd_account_select"));
        TextView deleteAccountBtn = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_delete_account"));
        LinearLayout registerPhoneBtn = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "ald_toher_login"));

        // The tag tells the shared click listener which button was pressed
        fastRegisterButton.setTag(6);
        fastRegisterButton.setOnClickListener(clickListener);
        forgotPasswordBtn.setTag(4);
        forgotPasswordBtn.setOnClickListener(clickListener);
        // The three navigation buttons share one listener, which the tags 6, 4 and 105 tell apart.
        registerPhoneBtn.setTag(105);
        registerPhoneBtn.setOnClickListener(clickListener);

        // Account deletion uses its own listener instead of the shared one.
        deleteAccountBtn.setOnClickListener(new DeleteAccountClickListener(this, activity));

        accountSelectIcon.setOnClickListener((View v) -> {
            onAccountSelectClick(activity, v);
        });

        // The password starts masked.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current input type decides the direction: a visible password becomes masked
                // with the closed-eye icon; anything else becomes visible with the open-eye icon.
                if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    showPasswordIcon.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_register_close_eye")));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setImageDrawable(activity.getDrawable(ResourceUtil.getResourceId(activity, "drawable", "lp_open_eye")));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doLogin runs before this click status, so when validation passes,
                // SDK_SERVER_TO_LOGIN is sent before SDK_CLICK_LOGIN_BUTTON.
                doLogin(activity);
                AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON, null);
            }
        });

        // The configured game id is parsed as an integer, and a non-numeric id throws here; for
        // every game except ddgatxm, the username is shown through AccountTransformationMethod.
        if (Integer.valueOf(ConfigReader.getGameId(activity.getApplicationContext())) != GameProject.ddgatxm.getValue()) {
            usernameInput.setTransformationMethod(new AccountTransformationMethod());
        }

        usernameInput.addTextChangedListener(new UsernameWatcher(activity));

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed by splitting and rejoining, e.g. "ab c" becomes "abc"; the
                // setText re-enters this watcher, but the new text has no spaces, so it stops
                // there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }

                    passwordInput.setText(sb.toString());
                    // start is where the edit began, so typing a space after "ab" gives start 2
                    // and leaves the cursor after "ab".
                    passwordInput.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The hint gets a 14dp size span over its whole length, so its size does not follow the
        // field's text size.
        SpannableString ss = new SpannableString(activity.getResources().getString(ResourceUtil.getResourceId(activity, "string", "ald_input_pwd")));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(ss));

        // The fields are prefilled from the session only for login types 1, 2 and 6; any other
        // type leaves them empty.
        int type = UserManager.getInstance().session.loginType;
        if (type == 1) {
            usernameInput.setText(UserManager.getInstance().session.userName);
            // The password is set after the username, so the username watcher's clearing does not
            // wipe it.
            passwordInput.setText(UserManager.getInstance().session.password);
        } else if (type == 2) {
            usernameInput.setText(UserManager.getInstance().session.userName);
            passwordInput.setText(UserManager.getInstance().session.password);
        } else if (type == 6) {
            usernameInput.setText(UserManager.getInstance().session.userName);
            passwordInput.setText(UserManager.getInstance().session.password);
        }
        // The input type is reset to a masked password after prefilling, which matches the
        // closed-eye state that the toggle expects.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The popup is built last; until then accountPopup is null and toggleAccountList does
        // nothing.
        showAccountList(activity);
    }

    private void onAccountSelectClick(Activity activity, View v) {
        toggleAccountList(activity);
    }

    /**
     * Flips the popup: when it is showing, the icon goes back to pull-down and the popup closes;
     * otherwise the icon shows pull-up and the popup drops down under the username row.
     */
    public void toggleAccountList(Context context) {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountSelectIcon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "ald_center_personal_pulldown_icon"));
                accountPopup.dismiss();
            } else {
                accountSelectIcon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "ald_center_personal_pullup_icon"));
                accountPopup.showAsDropDown(usernameLayout);
            }
        }
    }

    /**
     * Strips spaces from the username the same way the password watcher does, and clears the
     * password after every change.
     */
    class UsernameWatcher implements TextWatcher {

        UsernameWatcher(Activity activity) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    sb.append(str[i]);
                }

                usernameInput.setText(sb.toString());
                usernameInput.setSelection(start);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The password is cleared on every username change, including the space-stripping
            // setText and the prefills, so code that sets both fields must set the username first.
            passwordInput.setText("");
            InitResultInfo initResultInfo = ApiSpace.getInstance().initResultInfo;
        }
    }
}
