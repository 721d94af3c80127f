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
    private static int countdownSeconds = 60;

    public boolean validatePhoneNumber(Activity activity, String str) {
        if (TextUtils.isEmpty(str)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (!Validator.isShortPhone(str)) {
            Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        } else {
            return true;
        }
    }

    public boolean handleLoginResponse(int i, boolean z, String str, String str2, String str3, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(str3)) {
            try {
                JSONObject jSONObject = new JSONObject(str3);
                if (jSONObject.optInt("code") != 0) {
                    ToastUtil.show(jSONObject.optString("msg"));
                    return false;
                }
                String optString = jSONObject.optString("data");
                JSONObject jSONObject2 = new JSONObject(optString);
                if (!TextUtils.isEmpty(jSONObject2.optString("d"))) {
                    optString = decryptResponseData(str3);
                }
                String str4 = z ? str2 : "";
                ApiClient.getInstance().handleLoginResult(i, str, str4, optString);
                if (UserManager.getInstance().session == null) {
                    return false;
                }
                JSONObject jSONObject3 = new JSONObject(optString);
                if (jSONObject3.has("uuid")) {
                    UserManager.getInstance().session.uuid = jSONObject3.opt("uuid") + "";
                }
                if (jSONObject3.has("is_register") && jSONObject3.optInt("is_register", 1) == 1) {
                    FLogger.d("TeaLog", "註冊數據:" + jSONObject3.toString());
                    AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                    AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_REGISTER, null);
                }
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_LOGIN, null);
                saveUserAndNotifyLogin(GameSdkImpl.getInstance().mApplicationContext, i, onClickListener);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);
        return false;
    }

    public boolean validateRealName(Activity activity, String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(str2)) {
            Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        } else if (!Validator.isIdCard(str2)) {
            Resources resources3 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources3.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
            return false;
        } else {
            return true;
        }
    }

    public void startCountdown(final TextView textView) {
        Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
        final String string = resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
        final String string2 = resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));
        textView.setTextColor(Color.parseColor("#a9aba9"));
        textView.setBackgroundResource(ResourceUtil.getResourceId(textView.getContext(), "drawable", "ald_gray_shape"));
        textView.setClickable(false);
        textView.setText(string + " " + countdownSeconds + "s " + string2);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFlow.countdownSeconds--;
                if (LoginFlow.countdownSeconds <= 0) {
                    LoginFlow.countdownSeconds = 60;
                    TextView textView2 = textView;
                    Resources resources3 = GameSdkImpl.getInstance().mApplicationContext.getResources();
                    textView2.setText(resources3.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    textView.setClickable(true);
                    textView.setTextColor(textView.getResources().getColorStateList(ResourceUtil.getResourceId(textView.getContext(), "drawable", "ald_text_color_5_selector")));
                    TextView textView3 = textView;
                    textView3.setBackgroundResource(ResourceUtil.getResourceId(textView3.getContext(), "drawable", "gowan_org_gray_shape"));
                    return;
                }
                TextView textView4 = textView;
                textView4.setText(string + " " + LoginFlow.countdownSeconds + "s " + string2);
                textView.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    public void resetCountdown(TextView textView) {
        startCountdown(textView);
    }

    public void saveUserAndNotifyLogin(Context context, int i, View.OnClickListener onClickListener) {
        if (UserManager.getInstance().session != null) {
            AldUserData aldUserData = AldUserData.getInstance();
            aldUserData.setSign("" + UserManager.getInstance().session.sign);
            aldUserData.setTimestamp("" + UserManager.getInstance().session.timestamp);
            aldUserData.setUserId("" + UserManager.getInstance().session.sessionId);
            aldUserData.setUserName("" + UserManager.getInstance().session.userName);
            aldUserData.setCp_user_id("" + UserManager.getInstance().session.cpUserId);
            if (i == StateManager.getInstance().currentState) {
                aldUserData.setOpenType(i);
            } else if (i == 4) {
                aldUserData.setOpenType(i);
            } else if (i == 8) {
                aldUserData.setOpenType(i);
            } else if (i == 7) {
                aldUserData.setOpenType(i);
            } else if (i == 11) {
                aldUserData.setOpenType(i);
            } else if (i == 9) {
                aldUserData.setOpenType(i);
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
                AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_SEND_LOGIN_DATA, null);
            }
        }
        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.onComplete();
        }
    }

    public void checkInitResult(Activity activity) {
        if (ApiSpace.getInstance().initResult != null) {
            ApiSpace.getInstance().initResult.onComplete();
        }
    }

    public String decryptResponseData(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str).getJSONObject("data");
            String optString = jSONObject.optString("d");
            String normalizeTimestamp = EncodingUtil.encode(jSONObject.optString("ts"));
            String decrypt = CipherFacade.decrypt(optString, ApiClient.buildSignKey(normalizeTimestamp + normalizeTimestamp));
            FLogger.d("decrypt result: " + decrypt);
            return decrypt;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public boolean validateAccountCredentials(int i, Context context, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            if (!Validator.startsWithAlphanumeric(String.valueOf(str.charAt(0)))) {
                ToastUtil.show(context, context.getString(ResourceUtil.getResourceId(context, "string", "ald_user_begin_error")));
                return false;
            }
            if (str.contains("@") && i == 2) {
                if (str.length() < 6) {
                    Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
                    ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                    return false;
                }
            } else if (!Validator.isValidUsername(str)) {
                Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
                ToastUtil.show(context, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
            if (!Validator.isAlphanumeric(str2)) {
                Resources resources3 = GameSdkImpl.getInstance().mApplicationContext.getResources();
                ToastUtil.show(context, resources3.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
                return false;
            }
            return true;
        }
        Resources resources4 = GameSdkImpl.getInstance().mApplicationContext.getResources();
        ToastUtil.show(context, resources4.getString(ResourceUtil.getResourceId(context, "string", "ald_user_and_pwd_cant_be_empty")));
        return false;
    }

    public boolean validatePassword(Activity activity, String str) {
        if (TextUtils.isEmpty(str)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        } else if (!Validator.isAlphanumeric(str)) {
            Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        } else {
            return true;
        }
    }

    public boolean validateEmail(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(context, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
            return false;
        } else if (!str.contains("@")) {
            Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(context, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")));
            return false;
        } else {
            return true;
        }
    }

    public boolean validateAgreementChecked(Activity activity, CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }

    public boolean validatePhoneCode(Activity activity, String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(str2)) {
            Resources resources2 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources2.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        } else if (!Validator.isShortPhone(str)) {
            Resources resources3 = GameSdkImpl.getInstance().mApplicationContext.getResources();
            ToastUtil.show(activity, resources3.getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        } else {
            return true;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
