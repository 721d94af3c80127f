/*
 * Validates login and registration form input, turns a server login reply into a stored session
 * with SDK callbacks, and runs the countdown on a verification-code button. Each validate method
 * checks its fields in a fixed order, shows a toast for the first failure and returns false,
 * otherwise true. handleLoginResponse parses the reply, decrypts its data through
 * decryptResponseData when a "d" field is present, and hands the result to ApiClient. It then
 * fires advert events and calls saveUserAndNotifyLogin, which copies the session into AldUserData
 * and reports login or logout. The countdown keeps its remaining seconds in one static field
 * shared by all instances.
 */
package com.cybenia.user.auth.login;

import app.advert.AdvertManager;
import app.state.StateManager;
import app.util.ResourceUtil;
import app.util.ToastUtil;
import app.util.Validator;
import app.crypto.CipherFacade;
import app.crypto.EncodingUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.UserManager;
import com.cybenia.user.auth.AuthBase;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow extends AuthBase {
    /**
     * Seconds left on the code button. The field is static, so its value carries over between
     * calls and instances, and the timer sets it back to 60 when it reaches zero.
     */
    private static int countdownSeconds = 60;

    /**
     * An empty number is rejected before the format test, so an empty field gets the empty-number
     * message, not the format message. Message strings are looked up by resource name through the
     * application context.
     */
    public boolean validatePhoneNumber(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (!Validator.isShortPhone(phone)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the reply has code 0, the data parses, ApiClient leaves a non-null
     * session and the login notifications have gone out. An empty response or any JSONException
     * ends in onLoginFinished(false, null). A non-zero code only shows the server's msg and
     * returns false, without that callback.
     */
    public boolean handleLoginResponse(int loginType, boolean savePassword, String userName, String password, String response, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject reply = new JSONObject(response);
                // optInt gives 0 when code is missing, so a reply without a code field is treated
                // as success.
                if (reply.optInt("code") != 0) {
                    ToastUtil.show(reply.optString("msg"));
                    return false;
                }
                String data = reply.optString("data");
                // A missing or non-object data field makes optString return text that is not a
                // JSON object, so this throws and the catch below reports a failed login.
                JSONObject dataObject = new JSONObject(data);
                if (!TextUtils.isEmpty(dataObject.optString("d"))) {
                    // The whole response is passed, not data, because decryptResponseData reads
                    // both d and ts from the data object itself. The decrypted text then replaces
                    // data for every later step. A JSONException raised inside it is caught below,
                    // but any other throwable leaves this method.
                    data = decryptResponseData(response);
                }
                // When the user chose not to save the password, an empty string is passed instead
                // of null.
                String passwordToSave = savePassword ? password : "";
                ApiClient.getInstance().handleLoginResult(loginType, userName, passwordToSave, data);
                // The session is expected to be set by handleLoginResult. Without it, no events
                // are sent and no failure callback is made.
                if (UserManager.getInstance().session == null) {
                    return false;
                }
                JSONObject loginData = new JSONObject(data);
                if (loginData.has("uuid")) {
                    // String concatenation turns any JSON type into text, so a numeric uuid 42 is
                    // stored as "42".
                    UserManager.getInstance().session.uuid = loginData.opt("uuid") + "";
                }
                // The fallback of 1 means an is_register value that is present but not a number
                // still counts as a registration. Registration events are sent before the login
                // events.
                if (loginData.has("is_register") && loginData.optInt("is_register", 1) == 1) {
                    FLogger.d("TeaLog", "註冊數據:" + loginData.toString());
                    AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                    AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_REGISTER, null);
                }
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_LOGIN, null);
                saveUserAndNotifyLogin(GameSdkImpl.getInstance().mApplicationContext, loginType, onClickListener);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);
        return false;
    }

    /**
     * Checks the name, then the ID card for emptiness, then the ID card format; only the first
     * failure is shown.
     */
    public boolean validateRealName(Activity activity, String realName, String idCard) {
        if (TextUtils.isEmpty(realName)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(idCard)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        } else if (!Validator.isIdCard(idCard)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Greys out and disables the button, then posts a runnable that ticks once a second. Starting
     * from 60, the first tick after one second shows 59, and the sixtieth tick resets the counter
     * and restores the get-code text, clickability, colour and background. The "later" and
     * "repeat" strings are read once here and reused by every tick.
     */
    public void startCountdown(final TextView textView) {
        Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
        final String laterText = resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        final String repeatText = resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));
        textView.setTextColor(Color.parseColor("#a9aba9"));
        textView.setBackgroundResource(ResourceUtil.getResourceId(textView.getContext(), "drawable", "ald_gray_shape"));
        textView.setClickable(false);
        textView.setText(laterText + " " + countdownSeconds + "s " + repeatText);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFlow.countdownSeconds--;
                if (LoginFlow.countdownSeconds <= 0) {
                    LoginFlow.countdownSeconds = 60;
                    Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
                    textView.setText(resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    textView.setClickable(true);
                    textView.setTextColor(textView.getResources().getColorStateList(ResourceUtil.getResourceId(textView.getContext(), "drawable", "ald_text_color_5_selector")));
                    textView.setBackgroundResource(ResourceUtil.getResourceId(textView.getContext(), "drawable", "gowan_org_gray_shape"));
                    return;
                }
                textView.setText(laterText + " " + LoginFlow.countdownSeconds + "s " + repeatText);
                // The runnable reschedules itself on the same view, so the ticks stop only when
                // the counter reaches zero.
                textView.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    /**
     * Restarts the display from the current value of the static counter; it does not set the
     * counter back to 60.
     */
    public void resetCountdown(TextView textView) {
        startCountdown(textView);
    }

    /**
     * Leaves the user data untouched when there is no session, but still completes initResult in
     * either case. On the account-switch path it sets isSwitchAccountLoginSuccess, marks isLogin
     * false and calls onLogout instead of onLoginFinished.
     */
    public void saveUserAndNotifyLogin(Context context, int loginType, View.OnClickListener onClickListener) {
        if (UserManager.getInstance().session != null) {
            AldUserData aldUserData = AldUserData.getInstance();
            // Each field is concatenated with an empty string, so a null session value is stored
            // as the text "null".
            aldUserData.setSign("" + UserManager.getInstance().session.sign);
            aldUserData.setTimestamp("" + UserManager.getInstance().session.timestamp);
            aldUserData.setUserId("" + UserManager.getInstance().session.userId);
            aldUserData.setUserName("" + UserManager.getInstance().session.userName);
            aldUserData.setCp_user_id("" + UserManager.getInstance().session.cpUserId);
            // The open type keeps loginType when it equals the current state or is one of 4, 7, 8,
            // 9 or 11. Anything else becomes 0; for example, loginType 5 with current state 3
            // stores 0.
            if (loginType == StateManager.getInstance().currentState) {
                aldUserData.setOpenType(loginType);
            } else if (loginType == 4) {
                aldUserData.setOpenType(loginType);
            } else if (loginType == 8) {
                aldUserData.setOpenType(loginType);
            } else if (loginType == 7) {
                aldUserData.setOpenType(loginType);
            } else if (loginType == 11) {
                aldUserData.setOpenType(loginType);
            } else if (loginType == 9) {
                aldUserData.setOpenType(loginType);
            } else {
                aldUserData.setOpenType(0);
            }
            if (AldTempData.getInstance().isSwitchAccountLogin || AldTempData.getInstance().isSwitchThirdAccount) {
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            } else {
                AldTempData.getInstance().isLogin = true;
                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, aldUserData);
                // Sent only on a normal login, after the game has been told of success, using the
                // application context of the given context.
                AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_SEND_LOGIN_DATA, null);
            }
        }
        // Runs whether or not a session exists, so initResult is completed even when no user data
        // was saved.
        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.onComplete();
        }
    }

    /**
     * Completes initResult when one is registered, without touching user or session data.
     */
    public void checkInitResult(Activity activity) {
        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.onComplete();
        }
    }

    /**
     * Decrypts the d field of the response's data object with a key built from its ts field: ts is
     * encoded, the result is joined to itself and passed to ApiClient.buildSignKey. A missing data
     * object makes getJSONObject throw. Any failure, checked or not, is rethrown through
     * sneakyThrow without wrapping.
     */
    public String decryptResponseData(String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            String encrypted = data.optString("d");
            String digest = EncodingUtil.encode(data.optString("ts"));
            String decrypted = CipherFacade.decrypt(encrypted, ApiClient.buildSignKey(digest + digest));
            FLogger.d("decrypt result: " + decrypted);
            return decrypted;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public boolean validateAccountCredentials(int mode, Context context, String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // charAt(0) is reached only after the empty check, so the account always has a first
            // character here.
            if (!Validator.startsWithAlphanumeric(String.valueOf(account.charAt(0)))) {
                ToastUtil.show(context, context.getString(ResourceUtil.getResourceId(context, "string", "ald_user_begin_error")));
                return false;
            }
            if (account.contains("@") && mode == 2) {
                if (account.length() < 6) {
                    Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
                    ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                    return false;
                }
            } else if (!Validator.isValidUsername(account)) {
                Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
                ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
            if (!Validator.isAlphanumeric(password)) {
                Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
                ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
                return false;
            }
            return true;
        }
        // Reached when either field is empty; a single message covers both cases.
        Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
        ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(context, "string", "ald_user_and_pwd_cant_be_empty")));
        return false;
    }

    /**
     * Uses the same password rule and message as validateAccountCredentials, with an empty check
     * first.
     */
    public boolean validatePassword(Activity activity, String password) {
        if (TextUtils.isEmpty(password)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        } else if (!Validator.isAlphanumeric(password)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The only format rule is the presence of @, so "@" on its own is accepted.
     */
    public boolean validateEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
            return false;
        } else if (!email.contains("@")) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")));
            return false;
        } else {
            return true;
        }
    }

    /**
     * While the box is unchecked, fails with a toast asking the user to accept the service
     * agreement.
     */
    public boolean validateAgreementChecked(Activity activity, CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }

    /**
     * Both emptiness checks run before the format check, so a malformed number with an empty code
     * reports the missing code first.
     */
    public boolean validatePhoneCode(Activity activity, String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(code)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        } else if (!Validator.isShortPhone(phone)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        } else {
            return true;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable is thrown as it is. The RuntimeException return
        // type lets callers write "throw sneakyThrow(th)", which tells the compiler that branch
        // ends there.
        throw (T) thrown;
    }
}
