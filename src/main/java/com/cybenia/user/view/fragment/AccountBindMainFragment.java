/*
 * Lets a signed-in user link further sign-in methods to their account inside AccountBindActivity.
 * When the view is built it asks the server which links exist, disables and labels the matching
 * rows, and shows a row for each login SDK that reports exist(). Tapping an SDK row hands off to
 * BindItemClickListener, whose callbacks end in processLoginResult and bindAccount, and a
 * successful bind refreshes the status again. The email and SDK rows require the agreement
 * checkbox, and loginProvider and loginCallback are kept so onActivityResult can pass sign-in
 * results back to the SDK.
 */
package com.cybenia.user.view.fragment;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.channel.LoginSdk;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import app.state.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindMainFragment extends Fragment {

    private LinearLayout emailBindLayout, googleBindLayout, facebookBindLayout, guestModeLayout, bind336Layout;

    private TextView privacyPolicyText, googleBindText, emailBindText, facebookBindText;

    /**
     * Host set in onAttach; the cast means this fragment works only inside AccountBindActivity,
     * and onCreateView relies on it being set first.
     */
    AccountBindActivity activity;

    private ImageView bind336Icon;

    /**
     * Package-visible so BindItemClickListener can check agreement before starting a sign-in.
     */
    CheckBox agreeCheckBox;

    /**
     * Overwritten by each setupBindItem call, so it holds the last SDK set up in bindViews;
     * onActivityResult forwards to it.
     */
    protected LoginSdk loginProvider;
    /**
     * Set by BindLoginCallback just before it starts an interactive login; until then
     * onActivityResult forwards nothing.
     */
    protected ResultCallback loginCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginProvider != null && loginCallback != null) {
            loginProvider.onActivityResult(requestCode, resultCode, data, loginCallback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AccountBindActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResId(activity, "layout", "ald_bind_account"), null, false);

        bindViews(view, activity);
        setupClickListeners(activity);

        return view;
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows for optional sign-in methods are made visible only when their SDK reports that it
     * exists.
     */
    private void bindViews(View view, Context context) {

        privacyPolicyText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_privacy_policy"));

        agreeCheckBox = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_check"));

        googleBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_google_bind_txt"));

        emailBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind_txt"));
        facebookBindText = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_facebook_bind_txt"));
        TextView bind336Text = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_336_bind_txt"));

        emailBindLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind"));
        guestModeLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_guest_mode"));
        googleBindLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_google_bind"));
        facebookBindLayout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_facebook_bind"));

        LinearLayout layout = view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_layout"));

        // Starts the server query once the views are found; its callback later reads the email,
        // google and facebook fields assigned above.
        refreshBindStatus(activity, String.valueOf(UserManager.getInstance().session.userId));

        if (UserSdkImpl.getInstance().sdkManager.googleSdk.exist()) {
            setupBindItem(view, context, googleBindLayout, UserSdkImpl.getInstance().sdkManager.googleSdk, "ald_user_google_bind");
        }
        if (UserSdkImpl.getInstance().sdkManager.facebookSdk.exist()) {
            setupBindItem(view, context, facebookBindLayout, UserSdkImpl.getInstance().sdkManager.facebookSdk, "ald_user_facebook_bind");
        }
        if (UserSdkImpl.getInstance().sdkManager.sdk336.exist()) {
            bind336Icon = (ImageView) view.findViewById(ResourceUtil.getResId(context, "id", "ald_user_336_bind_iv"));
            bind336Icon.setImageResource(ResourceUtil.getResId(context,"drawable","ald_336_login"));
            setupBindItem(view, context, bind336Layout, UserSdkImpl.getInstance().sdkManager.sdk336, "ald_user_336_bind");
        }
    }

    /**
     * Looks the row up by the id name in layoutStr, makes it visible and attaches a click listener
     * tied to loginSdk.
     */
    private void setupBindItem(View view, Context context, View bindLayout, LoginSdk loginSdk, String layoutStr) {
        loginProvider = loginSdk;
        View bindItemView = view.findViewById(ResourceUtil.getResId(context, "id", layoutStr));
        bindItemView.setVisibility(View.VISIBLE);
        bindItemView.setOnClickListener(new BindItemClickListener(this, context, loginSdk));
    }

    /**
     * Returns true only for response code 0: it then reads mode, open_id and token from the data
     * JSON and calls bindAccount with mode parsed as an int, so data with mode "7" binds with mode
     * 7. Any other code returns false, and the caller either starts a login or shows the message.
     */
    boolean processLoginResult(ResultInfo resultInfo) {
        int rspCode = resultInfo.code;
        if (rspCode == 0) {

            try {
                JSONObject param = new JSONObject(resultInfo.data);
                String mode = param.optString("mode");
                String openId = param.optString("open_id");
                String token = param.optString("token");

                FLogger.d("登录mode:" + mode + "personId:" + openId);
                bindAccount(Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // True is returned once the code is 0, even when the data JSON fails to parse and no
            // bind starts.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inside the email listener, activity is this method's parameter, so the host's showFragment
     * is reached through AccountBindMainFragment.this.activity.
     */
    private void setupClickListeners(Activity activity) {
        emailBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With agreement unticked, a toast joining the two prompt strings is shown and
                // nothing else happens.
                if (!agreeCheckBox.isChecked()) {
                    String pleaseCheckString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"));
                    String privacyPolicyString = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    String toastString = pleaseCheckString + privacyPolicyString;

                    ToastUtil.show(activity.getApplicationContext(), toastString);
                    return;
                }
                AccountBindMainFragment.this.activity.showFragment(EmailBindFragment.newInstance());
            }
        });
        // Guest mode closes the host screen without linking anything.
        guestModeLayout.setOnClickListener(view -> closeActivity(view));
        privacyPolicyText.setOnClickListener(view -> openPrivacyPolicy(activity, view));
    }

    private void closeActivity(View view) {
        activity.finish();
    }

    private void openPrivacyPolicy(Activity activity, View view) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a progress dialog, sends the link request for the current session's user, then toasts
     * the server's msg; a code of 0 triggers refreshBindStatus so the new link is marked.
     */
    private void bindAccount(int mode, String openId, String token) {
        Dialog dialog = DialogUtil.createDialog(activity, "", false);
        ApiClient.getInstance().bindOauthAccount(String.valueOf(UserManager.getInstance().session.userId), mode, openId, token,
                new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        // Dismissed first so the dialog closes even when the response is not valid
                        // JSON.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            int rspCode = object.optInt("code");
                            // The toast is posted to the UI thread with runOnUiThread.
                            activity.runOnUiThread(() -> showMessage(object));
                            if (rspCode == 0) {
                                refreshBindStatus(activity, String.valueOf(UserManager.getInstance().session.userId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(JSONObject resultJson) {
                        ToastUtil.show(activity, resultJson.optString("msg"));
                    }

                });
    }

    /**
     * Fetches the user's existing links, then disables each matching row and appends a bound label
     * to its text.
     */
    private void refreshBindStatus(Activity activity, String userId) {
        Dialog dialog = DialogUtil.createDialog(activity, "", false);
        ApiClient.getInstance().queryBinds(userId, new ApiCallback() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();

                try {
                    JSONObject object = new JSONObject(result);
                    int rspCode = object.optInt("code");
                    // The code is read from the raw response, while the bind list comes from the
                    // decrypted body.
                    if (rspCode != 0) {
                        activity.runOnUiThread(() -> showMessage(activity, object));
                        return;
                    }

                    JSONArray binds = new JSONObject(ApiClient.getInstance().decryptResponse(result)).getJSONArray("bind_arr");
                    List<String> bindArr = new ArrayList<>();
                    // Entries are read as strings, so numeric and string codes compare alike; "3"
                    // marks googleBindLayout, "4" facebookBindLayout and "2" emailBindLayout.
                    // Example: [2,3] disables the email and google rows.
                    for (int i = 0; i < binds.length(); i++) {
                        bindArr.add(binds.optString(i));
                    }
                    Logger.d("test---arrays", binds.toString());
                    // A label already marked by an earlier refresh is left as it is.
                    if (bindArr.contains(String.valueOf(3)) && googleBindLayout.isEnabled()) {
                        googleBindText.setText(googleBindText.getText() + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind_google")) + "）");
                        googleBindLayout.setEnabled(false);
                    }
                    if (bindArr.contains(String.valueOf(4)) && facebookBindLayout.isEnabled()) {
                        facebookBindLayout.setEnabled(false);
                        facebookBindText.setText(facebookBindText.getText() + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind_facebook")) + "）");
                    }
                    if (bindArr.contains(String.valueOf(2)) && emailBindLayout.isEnabled()) {
                        emailBindLayout.setEnabled(false);
                        emailBindText.setText(emailBindText.getText() + "（" + getString(ResourceUtil.getResId(activity, "string", "lp_bind")) + "）");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            private static void showMessage(Activity activity, JSONObject object) {
                ToastUtil.show(activity, object.optString("msg"));
            }
        });
    }

}
