package app.state;

import org.json.JSONObject;

/**
 * The SDK's web addresses and page switches, filled from the init reply's cfg. The region,
 * channel, code, retry, status and token getters throw NullPointerException, since "throw null"
 * throws one.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public String serviceUrl = "";
    public String userAgreementUrl = "";
    public String privacyPolicyUrl = "";
    public boolean phoneRegisterEnabled;
    public boolean accountLoginEnabled;
    public String registerTip = "";
    public String realNameTip = "";

    /**
     * Takes the addresses and switches from the init reply's cfg; a switch is on only for 1.
     */
    public void update(JSONObject cfg) {
        serviceUrl = cfg.optString("service_url");
        userAgreementUrl = cfg.optString("user_agreement_url");
        privacyPolicyUrl = cfg.optString("privacy_url");
        phoneRegisterEnabled = cfg.optInt("phone_register") == 1;
        accountLoginEnabled = cfg.optInt("account_login") == 1;
        registerTip = cfg.optString("register_tip");
        realNameTip = cfg.optString("real_name_tip");
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public boolean isPhoneRegisterEnabled() {
        return phoneRegisterEnabled;
    }

    public boolean isAccountLoginEnabled() {
        return accountLoginEnabled;
    }

    public String getRegisterTip() {
        return registerTip;
    }

    public String getRealNameTip() {
        return realNameTip;
    }

    /**
     * Called once a login has gone through; the config holds nothing that a login changes.
     */
    public void onComplete() {
    }

    public String getRegionLabel() {
        throw null;
    }

    public String getRegionType() {
        throw null;
    }

    public ChannelInfo getChannelInfo() {
        throw null;
    }

    public int getCode() {
        throw null;
    }

    public int getRetryCount() {
        throw null;
    }

    public int getStatus() {
        throw null;
    }

    public String getToken() {
        throw null;
    }
}
