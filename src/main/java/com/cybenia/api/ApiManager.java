/*
 * Builds two account requests as JSON and sends them through post. post stamps the time, derives a
 * key from it, encrypts the parameters and posts them asynchronously with ApiClient's helpers. If
 * building the JSON throws, the error is only printed, so the callback is never called.
 */
package com.cybenia.api;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.UserManager;

import app.crypto.CipherFacade;
import app.crypto.EncodingUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account calls added beside ApiClient's, on the same wire: ts, p = encrypt(params, key(ts)), lang.
 */
public class ApiManager extends ApiClient {

    private static ApiManager instance;

    protected ApiManager() {
        super();
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void bindEmail(String email, int userId, String password, String code, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("email", email);
            params.put("password", password);
            params.put("code", code);
            post("user/bind_email", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLoginDevices(final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", UserManager.getInstance().session.userId);
            post("user/login_devices", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void post(String path, JSONObject params, ApiCallback callback) {
        // Unix seconds as text; this one ts is both hashed into the key and handed to buildParams,
        // so the key and the sent parameters always come from the same timestamp.
        String ts = System.currentTimeMillis() / 1000 + "";
        String digest = EncodingUtil.encode(ts);
        // The hex digest is doubled from 32 to 64 characters before buildSignKey forms the key.
        // CipherFacade uses the key bytes as the CBC IV, so the result must be 16 bytes.
        String key = buildSignKey(digest + digest);
        // Common fields are added before encrypting, so they travel inside p.
        addCommonParams(params);
        HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
        ApiSpace.getInstance();
        String url = appendQuery(ApiSpace.apiUrl + path, data);
        FLogger.d(path + " url: " + url);
        postAsync(url, data, callback);
    }
}
