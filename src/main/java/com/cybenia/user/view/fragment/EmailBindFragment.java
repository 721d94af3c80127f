/*
 * Screen for binding an email address to the signed-in account inside AccountBindActivity. The
 * user types an address and asks for a code, which is requested with the session user id. On
 * success, a 60-second countdown locks the code button and keeps the email and password fields
 * from taking focus. Submitting sends the email, user id, password and code to the bind request
 * and shows the server's msg as a toast. When code is 0, it returns to AccountBindMainFragment.
 * The countdown is state shared by the code request, the timer callbacks and onDestroy, which
 * cancels it.
 */
package com.cybenia.user.view.fragment;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiManager;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 绑定邮箱 Fragment
 */

public class EmailBindFragment extends Fragment {

    private ImageView passwordEyeIcon, backButton;
    private EditText emailEditText, passwordEditText, codeEditText;
    private Button getCodeButton;

    private Button enterButton;

    /**
     * Set in onAttach. It is used both as the context for resource lookups and to swap fragments.
     */
    private AccountBindActivity bindActivity;
    private CountDownTimer countDownTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AccountBindActivity; any other activity fails this cast with a
        // ClassCastException.
        this.bindActivity = (AccountBindActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResId(bindActivity, "layout", "ald_bind_email"), container, false);
        // findViews must run first, because bindClickListeners dereferences every view field it
        // sets.
        findViews(view, this.bindActivity);
        bindClickListeners(this.bindActivity);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching the button and fields after the
        // fragment is gone. The null marks that no timer is held.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static EmailBindFragment newInstance() {
        EmailBindFragment fragment = new EmailBindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindClickListeners(final Activity activity) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindActivity.showFragment(AccountBindMainFragment.newInstance());
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address is rejected locally with a toast and no request is made. Any
                // non-empty text, even spaces only, is sent as is.
                if (!TextUtils.isEmpty(emailEditText.getText().toString())) {
                    sendEmailCode(emailEditText.getText().toString(), String.valueOf(UserManager.getInstance().session.userId));
                } else {
                    ToastUtil.show(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                }
            }
        });
        // The field opens masked. The eye toggle below flips between this method and
        // HideReturnsTransformationMethod.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible-password type is the one compared against; any other type, including
                // the initial one, is treated as hidden and switches to visible.
                if (passwordEditText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) { // 当前明文显示，切换为隐藏密码
                    passwordEyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else { // 当前隐藏，切换为显示密码
                    passwordEyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_open_eye")));
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local checks are made here: an empty email, password or code is passed
                // through, and the server's reply decides.
                submitBind(emailEditText.getText().toString(),
                        UserManager.getInstance().session.userId,
                        passwordEditText.getText().toString(),
                        codeEditText.getText().toString());
            }
        });
    }

    private void findViews(View view, final Activity activity) {
        this.passwordEyeIcon = (ImageView) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_bind_eye"));
        this.backButton = (ImageView) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_back"));
        this.emailEditText = (EditText) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_email"));
        this.passwordEditText = (EditText) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_pwd"));
        this.codeEditText = (EditText) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_code"));
        this.getCodeButton = (Button) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_getcode"));
        this.enterButton = (Button) view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_enter"));
    }

    private void submitBind(final String email, int userId, String pwd, String code) {
        final Dialog dialog = DialogUtil.showLoading(bindActivity, "", false);
        ApiManager.getInstance().bindEmail(email, userId, pwd, code, new ApiCallback() {
            @Override
            public void onFinish(String message) {
                // The dialog is dismissed before parsing, so a reply that fails to parse still
                // closes it.
                dialog.dismiss();
                try {
                    final JSONObject obj = new JSONObject(message);
                    // optInt gives 0 when "code" is missing or not a number, so such a reply
                    // counts as success.
                    int code = obj.optInt("code");
                    // The server's msg is toasted for both success and failure. The fragment
                    // switch happens only for code 0.
                    bindActivity.runOnUiThread(() -> showMessage(obj));
                    if (code == 0) {
                        bindActivity.showFragment(AccountBindMainFragment.newInstance());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void showMessage(JSONObject obj) {
                ToastUtil.show(bindActivity, obj.optString("msg"));
            }
        });
    }

    private void sendEmailCode(String email, String userId) {
        final Dialog dialog = DialogUtil.showLoading(bindActivity, "", false);
        ApiClient api = ApiClient.getInstance();
        api.sendEmail(email, ApiClient.SendEmailType.bind_mail, userId, new ApiCallback() {
            @Override
            public void onFinish(String message) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(message);
                    int code = obj.optInt("code");
                    // A non-zero code shows the server msg and leaves the button and fields
                    // unlocked, so the user can retry at once.
                    if (code != 0) {
                        ToastUtil.show(bindActivity, obj.optString("msg"));
                        return;
                    }
                    // Only a successful send starts the countdown and takes focus away from the
                    // email and password fields until it ends.
                    startCountDown(bindActivity, getCodeButton);
                    setViewsFocusable(false, passwordEditText, emailEditText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void startCountDown(final Activity activity, final Button codeButton) {
        // The countdown runs 60 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeButton != null) {
                    codeButton.setClickable(false);
                    // Seconds left come from integer division: 59 500 ms gives 59, shown between
                    // the ald_wait and ald_time_s strings.
                    String message = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_wait")) + millisUntilFinished / 1000
                            + activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"));
                    codeButton.setText(message);
                }
            }

            @Override
            public void onFinish() {
                if (codeButton != null) {
                    // Puts back the "get code" label and makes the button clickable again for a
                    // new request.
                    codeButton.setText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    codeButton.setClickable(true);
                }
                // Unlocks the fields that were locked after a successful send.
                setViewsFocusable(true, passwordEditText, emailEditText);
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * Null entries are skipped, and every other view gets the same focusable flag.
     */
    private void setViewsFocusable(boolean focusable, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setFocusable(focusable);
            }
        }
    }
}
