/*
 * Builds and sends the game SDK's server requests: account login and registration, role reports,
 * payment orders, store purchase notifications, email and code checks, and URLs for web payment
 * pages. Most request methods follow one path. They take the current time in seconds as ts and
 * derive a key of at most 16 characters from it through EncodingUtil.encode and buildSignKey. They
 * encrypt the JSON of their own fields plus the addCommonParams device fields with CipherFacade,
 * wrap it with buildParams, append it to an endpoint with appendQuery or buildGameCenterUrl, and
 * hand it to postAsync. postAsync runs doRequest through TaskExecutor, and ResultDispatcher
 * delivers the reply on the main looper; decryptResponse repeats the key derivation with the ts
 * the server returns. The single shared instance reads GameSdkImpl's application context, so that
 * context must be set before first use.
 */
package com.cybenia.api;

import app.crypto.AesTextCipher;
import app.crypto.CipherFacade;
import app.crypto.EncodingUtil;
import app.sdk.core.util.device.AppInfo;
import app.device.info.DeviceInfo;
import app.state.StateManager;
import app.util.ConfigReader;
import app.util.PrefsUtil;
import app.util.ResourceUtil;
import app.util.UserCache;
import app.util.task.TaskExecutor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.Session;
import com.cybenia.user.SessionStore;
import com.cybenia.user.UserInfo;
import com.cybenia.user.UserManager;
import com.cybenia.user.order.OrderManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static ApiClient instance;
    /**
     * Root for most endpoints, read once from the SDK_URL config entry in the constructor; it is
     * empty when the entry is absent, so paths such as "user/login" would then stand alone.
     */
    private String baseUrl;
    /**
     * Single worker thread used only by sendPost, so analytics posts run one at a time and apart
     * from the requests that go through TaskExecutor.
     */
    private ExecutorService executor;

    /**
     * Reads GameSdkImpl's application context, so GameSdkImpl must already hold a context when the
     * first instance is made.
     */
    protected ApiClient() {
        new HashMap<>();
        executor = Executors.newSingleThreadExecutor();
        baseUrl = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Turns a flat JSON object string into a string map and posts it unchanged to the given URL,
     * without encryption or the common device fields. A malformed string is rethrown by
     * parseJsonToMap and caught here, so nothing is sent and the callback is never called.
     */
    public void postWithParams(String url, String paramsJson, ApiCallback callback) {
        try {
            Map<String, String> params = parseJsonToMap(paramsJson);
            postAsync(url, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each top-level key with getString, which turns numbers and booleans into their text.
     * JSON errors leave through sneakyThrow as the original throwable rather than a wrapped one.
     */
    private HashMap<String, String> parseJsonToMap(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            HashMap<String, String> resultMap = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                resultMap.put(key, value);
            }
            return resultMap;
        } catch (Throwable err) {
            throw sneakyThrow(err);
        }
    }

    /**
     * Runs on the caller's thread and calls back on that same thread. A null stream gives a null
     * result. If the bytes don't decode, API 21 and up return the bundled gowan_nodata_cat
     * drawable instead, while older versions still get null.
     */
    public void loadImage(String spec, final ObjCallBack callBack) {
        InputStream in = HttpHelper.openStream(spec);
        if (in == null) {
            callBack.onFinish(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                bitmap = drawableToBitmap(GameSdkImpl.getInstance().mApplicationContext.getDrawable(GameSdkImpl.getInstance().mApplicationContext.getResources().getIdentifier("gowan_nodata_cat", "drawable", GameSdkImpl.getInstance().mApplicationContext.getPackageName())));
            }
        }
        callBack.onFinish(bitmap);
    }

    /**
     * Works only for drawables that are BitmapDrawable instances; any other type fails the cast
     * with ClassCastException.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }

    /**
     * Posts an order without payment_type to the same pay/unified_order endpoint that
     * createUnifiedOrder uses. The signed URL is returned in both cases, and with a null callback
     * nothing is sent, so a caller can obtain the URL alone. The result is null only if building
     * failed before the URL was made.
     */
    public String createPayOrder(String userId, String orderId, String payType, String channelProductId, String amountPay, final ApiCallback callback) {
        String url = null;
        try {
            JSONObject params = new JSONObject();
            // Whole seconds as text, e.g. 1700000123456 ms becomes "1700000123"; the same text
            // goes into the ts query field so the server can rebuild the key.
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            // The key depends only on ts: the encoded digest is doubled and fed to buildSignKey,
            // the same derivation decryptResponse applies to the ts in a reply.
            String key = buildSignKey(digest + digest);
            params.put("user_id", userId);
            params.put("order_id", orderId);
            params.put("pay_type", payType);
            params.put("channel_product_id", channelProductId);
            params.put("amount_pay", amountPay);
            // Added last, so the device and app fields are inside the encrypted payload along with
            // the order fields.
            addCommonParams(params);
            FLogger.d("apiPayCheckProductId params: " + params.toString());
            // The map holds ts, p (the encrypted JSON) and, when configured, lang; the same map
            // goes into the URL query and to postAsync as body fields.
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            url = appendQuery(this.baseUrl + "pay/unified_order", data);
            FLogger.d("apiPayCheckProductId url: " + url);
            if (callback != null) {
                postAsync(url, data, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same request as createPayOrder with an extra payment_type field; the return value and the
     * null-callback behaviour are the same.
     */
    public String createUnifiedOrder(String userId, String orderId, String payType, String channelProductId, String amountPay, String paymentType, final ApiCallback callback) {
        String url = null;
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_id", userId);
            params.put("payment_type", paymentType);
            params.put("order_id", orderId);
            params.put("pay_type", payType);
            params.put("channel_product_id", channelProductId);
            params.put("amount_pay", amountPay);
            addCommonParams(params);
            FLogger.d("apiPayCheckProductId params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            url = appendQuery(this.baseUrl + "pay/unified_order", data);
            FLogger.d("apiPayCheckProductId url: " + url);
            if (callback != null) {
                postAsync(url, data, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Role level report (action 2) whose reply is only logged.
     */
    public void uploadRoleLevel(String uid, RoleData role) {
        uploadRole(uid, role, 2, new ApiCallback() {
            @Override
            public void onFinish(String response) {
                FLogger.d(response);
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread; the login report (action 1) then runs from that thread's
     * message loop.
     */
    public void scheduleRoleLogin(final String uid, final RoleData role) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                uploadRole(uid, role, 1, new ApiCallback() {
                    @Override
                    public void onFinish(String response) {
                        FLogger.d(response);
                    }
                });
            }
        };
        //延迟2s发送
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Reports a newly created role (action 0); the reply is only logged.
     */
    public void createRole(String uid, RoleData role) {
        uploadRole(uid, role, 0, new ApiCallback() {
            @Override
            public void onFinish(String response) {
                FLogger.d(response);
            }
        });
    }

    /**
     * role_action picks the endpoint: 0 is role/add, 1 is role/login and 2 is role/level, with the
     * same payload for all three. Any other value leaves url null, and that null is still handed
     * to postAsync.
     */
    public void uploadRole(String uid, RoleData role, int role_action, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_id", uid);
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServceName());
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_level", role.getRoleLevel());
            // vip_level is turned into text by concatenation, e.g. 3 becomes "3", while role_level
            // goes in as its getter returns it.
            params.put("vip_level", role.getVipLevel() + "");
            params.put("balance", role.getUserMoney());
            addCommonParams(params);
            FLogger.d("roleLogin params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = null;
            switch (role_action) {
                case 0:
                    url = appendQuery(this.baseUrl + "role/add", data);
                    FLogger.d("apiRoleCreate url: " + url);
                    break;
                case 1:
                    url = appendQuery(this.baseUrl + "role/login", data);
                    FLogger.d("apiRoleLogin url: " + url);
                    break;
                case 2:
                    url = appendQuery(this.baseUrl + "role/level", data);
                    FLogger.d("apiRoleLevel url: " + url);
                    break;
            }
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends a payload that is already encrypted, with its original timestamp, such as the pair
     * notifyGooglePurchase stores through OrderManager.saveOrder; no key is derived here.
     */
    public void notifyGooglePay(String paramsEncrypt, String timestamp, String developerPayload, final ApiCallback callback) {
        try {
            HashMap<String, String> data = buildParams(timestamp, paramsEncrypt);
            ApiSpace.getInstance();
            // Notify endpoints are built on ApiSpace.apiUrl rather than on baseUrl.
            String url = appendQuery(ApiSpace.apiUrl + "notify/goole", data);
            FLogger.d("pay notify url: " + url);
            postAsync(url, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyGooglePurchase(String orderId, String packageName, String productId, String tokens, String clientId, String amount, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("order_id", orderId);
            params.put("package_name", packageName);
            params.put("product_id", productId);
            params.put("tokens", tokens);
            params.put("client_id", clientId);
            params.put("amount", amount);
            addCommonParams(params);
            FLogger.d("order_create params: " + params.toString());
            String paramsEncrypt = CipherFacade.encrypt(params.toString(), key);
            HashMap<String, String> data = buildParams(ts, paramsEncrypt);
            // The encrypted text and ts are saved under the order id with source "google" before
            // the request is sent, so the exact payload is kept locally even if this post gets no
            // reply; notifyGooglePay accepts this same pair.
            OrderManager.saveOrder(GameSdkImpl.getInstance().mApplicationContext, orderId, paramsEncrypt, ts, "google");
            ApiSpace.getInstance();
            String url = appendQuery(ApiSpace.apiUrl + "notify/goole", data);
            FLogger.d("pay notify url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a server order from the game's OrderInfo for the chosen pay type and posts it to
     * pay/make_order.
     */
    public void makePayOrder(String userId, OrderInfo orderInfo, String payType, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_id", userId);
            params.put("server_id", orderInfo.getServerId());
            params.put("server_name", orderInfo.getServerName());
            params.put("role_id", orderInfo.getRoleId());
            params.put("role_name", orderInfo.getRoleName());
            params.put("role_level", orderInfo.getRoleLevel());
            params.put("notify_url", orderInfo.getCallbackURL());
            params.put("callback_info", orderInfo.getCallbackInfo());
            params.put("cp_order_id", orderInfo.getCpOrderId());
            params.put("cp_product_id", orderInfo.getProducId());
            // charge_mount is always 1, whatever the order contains.
            params.put("charge_mount", 1);
            // Uses the product description, or the product name when the description is null or
            // empty.
            params.put("body", TextUtils.isEmpty(orderInfo.getProductDesc()) ?
                    orderInfo.getProductName() : orderInfo.getProductDesc());
            params.put("pay_type", payType);
            addCommonParams(params);
            FLogger.d("order_create params: " + params.toString());
            String paramsEncrypt = CipherFacade.encrypt(params.toString(), key);
            HashMap<String, String> data = buildParams(ts, paramsEncrypt);
            String url = appendQuery(this.baseUrl + "pay/make_order", data);
            FLogger.d("order_create url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks every seventh character of the seed repeated four times, stopping at 16 characters or
     * at the end of the text. Example: seed "abcdefgh" repeats to 32 characters, and indices 0, 7,
     * 14, 21 and 28 give "ahgfe", only five characters. A full 16 needs a seed of at least 27
     * characters (4 × 27 = 108, past index 105). An empty seed gives an empty key.
     */
    public static String buildSignKey(String seed) {
        try {
            String repeatedSeed = seed + seed + seed + seed;
            int KEY_LENGTH = 16;
            String subKey = new String();
            for (int i = 0; i <= repeatedSeed.length() - 1; i += 7) {
                if (subKey.length() >= KEY_LENGTH) {
                    break;
                }
                subKey += repeatedSeed.charAt(i);
            }
            return subKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the payment id and auth code to notify/mycard_client, after saving the encrypted
     * payload and ts under that id with source "mycard".
     */
    public void notifyMycard(String payment_id, String auth_code, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("order_id", payment_id);
            params.put("auth_code", auth_code);
            addCommonParams(params);
            FLogger.d("apiPayWebNotify params: " + params.toString());
            String paramsEncrypt = CipherFacade.encrypt(params.toString(), key);
            HashMap<String, String> data = buildParams(ts, paramsEncrypt);
            OrderManager.saveOrder(GameSdkImpl.getInstance().mApplicationContext, payment_id, paramsEncrypt, ts, "mycard");
            ApiSpace.getInstance();
            String url = appendQuery(ApiSpace.apiUrl + "notify/mycard_client", data);
            FLogger.d("pay web notify url: " + url);
            postAsync(url, data, callback);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the store order id and purchase token to notify/rustore. Unlike the other notify
     * calls, nothing is saved through OrderManager, and only JSONException is caught.
     */
    public void notifyRustore(String orderId, String purchaseToken, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("rustore_order_id", orderId);
            params.put("rustore_token", purchaseToken);
            addCommonParams(params);
            FLogger.d("rustore params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            ApiSpace.getInstance();
            String url = appendQuery(ApiSpace.apiUrl + "notify/rustore", data);
            FLogger.d("pay notify url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a URL on the decrypted CUSTOMER_SERVICE_URL address without sending anything. user_id
     * is added only when the session's userId is not 0, and each role field only when the cached
     * role has it. A JSON error while adding these fields is printed, and the common fields and
     * the URL are still built.
     */
    public String buildWebPayUrl(final Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", ConfigReader.getGameId(context));
            if (UserManager.getInstance().session.userId != 0) {
                params.put("user_id", UserManager.getInstance().session.userId);
            }
            if (AldTempData.getInstance().roleData != null) {
                if (AldTempData.getInstance().roleData.getServerId() != null) {
                    params.put("server_id", AldTempData.getInstance().roleData.getServerId());
                }
                if (AldTempData.getInstance().roleData.getRoleId() != null) {
                    params.put("role_id", AldTempData.getInstance().roleData.getRoleId());
                }
                if (AldTempData.getInstance().roleData.getServceName() != null) {
                    params.put("server_name", AldTempData.getInstance().roleData.getServceName());
                }
                if (AldTempData.getInstance().roleData.getRoleName() != null) {
                    params.put("role_name", AldTempData.getInstance().roleData.getRoleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(params);
        FLogger.d("getWebPayUrl params: " + params.toString());

        String ts = System.currentTimeMillis() / 1000 + "";
        String digest = EncodingUtil.encode(ts);
        String key = buildSignKey(digest + digest);
        String paramsEncrypt = CipherFacade.encrypt(params.toString(), key);
        // The query is assembled by hand and begins with "&", so the result looks like
        // base?&p=...&ts=..., and no lang field is added, unlike buildParams.
        StringBuffer buffer = new StringBuffer("");
        buffer.append("&p=" + paramsEncrypt);
        buffer.append("&ts=" + ts);
        String decryptBasicPayUrl = new AesTextCipher().decrypt(Constants.CUSTOMER_SERVICE_URL);
        decryptBasicPayUrl = decryptBasicPayUrl + "?" + buffer.toString();
        FLogger.d("完整访问url:" + decryptBasicPayUrl);
        return decryptBasicPayUrl;
    }

    /**
     * Adds the common fields into the caller's own JSONObject, so the passed object is changed.
     * Returns a charge/index URL on the decrypted BASIC_WEB_PAY_URL, with the same ?&p=...&ts=...
     * query shape as buildWebPayUrl.
     */
    public String buildChargeUrl(JSONObject params) {
        addCommonParams(params);
        FLogger.d("getWebPayUrl params: " + params.toString());

        String ts = System.currentTimeMillis() / 1000 + "";
        String digest = EncodingUtil.encode(ts);
        String key = buildSignKey(digest + digest);
        String paramsEncrypt = CipherFacade.encrypt(params.toString(), key);
        StringBuffer buffer = new StringBuffer("");
        buffer.append("&p=" + paramsEncrypt);
        buffer.append("&ts=" + ts);
        String decryptBasicPayUrl = new AesTextCipher().decrypt(Constants.BASIC_WEB_PAY_URL);
        decryptBasicPayUrl = decryptBasicPayUrl + "charge/index" + "?" + buffer.toString();
        FLogger.d("完整访问url:" + decryptBasicPayUrl);
        return decryptBasicPayUrl;
    }

    /**
     * Asks user/get_binds which accounts are bound to the given user id.
     */
    public void queryBinds(String userId, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_id", userId);
            addCommonParams(params);
            FLogger.d("bindsInfo params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "user/get_binds", data);
            FLogger.d("bindsInfo url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an email of the chosen SendEmailType to the address; the enum constant is placed
     * directly into the payload as send_type.
     */
    public void sendEmail(String email, SendEmailType sendType, String userId, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("email", email);
            params.put("user_id", userId);
            params.put("send_type", sendType);
            addCommonParams(params);
            FLogger.d("apiSendEmail params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "email/send", data);
            FLogger.d("apiSendEmail url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uTimestamp and uSign are carried inside the encrypted payload as timestamp and sign; they
     * are separate from the request ts that derives the key.
     */
    public void deleteLoginUser(String uName, int uId, int uMode, int uTimestamp, String uSign, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_name", uName);
            params.put("user_id", uId);
            params.put("mode", uMode);
            params.put("timestamp", uTimestamp);
            params.put("sign", uSign);
            addCommonParams(params);
            FLogger.d("apiDeleteLoginUser params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "user/del_login_account", data);
            FLogger.d("apiDeleteLoginUser url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginByAccount(final String uname, final String password, final ApiCallback callback) {
        if (uname.contains("@")) {
            loginInternal(2, false, uname, password, callback);
        } else {
            loginInternal(1, false, uname, password, callback);
        }
    }

    /**
     * Passes the mode straight to loginInternal as a login, with is_register 0 for modes 1 and 2.
     */
    public void loginByMode(int mode, String account, String pwd, final ApiCallback callback) {
        loginInternal(mode, false, account, pwd, callback);
    }

    /**
     * Device activation sends only the common fields, to log/active.
     */
    public void activateDevice(final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            addCommonParams(params);
            FLogger.d("deviceActivate params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "log/active", data);
            FLogger.d("deviceActivate url: " + url);
            postAsync(url, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup request that sends only the common fields, to init/index.
     */
    public void initSdk(final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            addCommonParams(params);
            FLogger.d("init params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "init/index", data);
            FLogger.d("init url: " + url);
            postAsync(url, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The encrypted fields travel only in the URL query, because postAsync gets a null map and so
     * no body fields are sent.
     */
    public void verifyForgotCode(String email, final String code, final ApiCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            params.put("code", code);
            addCommonParams(params);
            FLogger.d("参数加密前 = " + params.toString());
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "user/forgot_check", data);
            FLogger.d("apiVerifyCode url = " + url);
            try {
                postAsync(url, null, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in verifyForgotCode, the data goes only in the query string. Both password fields are
     * masked in the log line but are still sent inside the encrypted payload.
     */
    public void resetPassword(String email, String new_pwd, String confirm_pwd, String code, final ApiCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            params.put("new_pwd", new_pwd);
            params.put("confirm_pwd", confirm_pwd);
            params.put("code", code);
            addCommonParams(params);
            FLogger.d("参数加密前 = " + maskForLog(params, "new_pwd", "confirm_pwd"));
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "index/user/forgot_pwd", data);
            FLogger.d("apiForgetPasswordUpdate url = " + url);
            try {
                postAsync(url, null, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the encrypted payload for sending: ts lets the server rebuild the key and p is the
     * ciphertext. lang is added only when the ald_language string resource is non-empty.
     */
    public HashMap<String, String> buildParams(String ts, String paramsEncrypt) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ts", ts);
        data.put("p", paramsEncrypt);
        if (!TextUtils.isEmpty(ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_language"))) {
            data.put("lang", ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext, "ald_language"));
        }
        return data;
    }

    /**
     * Appends each map entry as key=value, with a leading "?" and "&" between entries, in HashMap
     * iteration order rather than insertion order. Null or empty values become empty, e.g.
     * {ts=1700000000, p=X} may yield url?p=X&ts=1700000000. A null map returns the URL unchanged.
     */
    public String appendQuery(String url, HashMap<String, String> data) {
        if (data != null) {
            StringBuffer paramBuffer = null;
            Set<String> keySets = data.keySet();
            for (String key : keySets) {
                String value = data.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (paramBuffer == null) {
                    paramBuffer = new StringBuffer();
                    paramBuffer.append("?");
                } else {
                    paramBuffer.append("&");
                }
                paramBuffer.append(key);
                paramBuffer.append("=");
                paramBuffer.append(value);
            }
            url = url + paramBuffer.toString();
        }
        return url;
    }

    /**
     * Sends the product id and pay type to pay/currency_convert.
     */
    public void requestPayType(String productId, String payType, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("cp_product_id", productId);
            params.put("pay_type", payType);
            addCommonParams(params);
            FLogger.d("payTypeApi params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));

            String url = appendQuery(baseUrl + "pay/currency_convert", data);
            FLogger.d("payTypeApi url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links a third-party account, given by mode, openid and its token, to an existing user id
     * through user/bind_oauth.
     */
    public void bindOauthAccount(String user_id, int mode, String openid, String token, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("user_id", user_id);
            params.put("mode", mode);
            params.put("openid", openid);
            params.put("third_token", token);
            addCommonParams(params);
            FLogger.d("bindAccount params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "user/bind_oauth", data);
            FLogger.d("bindAccount url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration reuses the account login path with mode 1 and is_register set to 1.
     */
    public void registerAccount(String uName, String password, final ApiCallback callback) {
        loginInternal(1, true, uName, password, callback);
    }

    /**
     * Phone registration (mode 1) without real-name fields.
     */
    public void registerByPhoneCode(String phone, String code, String code_sign, String code_timeout, final ApiCallback callback) {
        registerCore(1, "", "", phone, code, code_sign, code_timeout, false, "", "", callback);
    }

    /**
     * Goes through loginWithCode with mode 1, so the request carries ac=login, not ac=register.
     */
    public void registerWithCode(String phoneAccount, String accountCode, String codeSign, String codeTimeout, final ApiCallback callback) {
        loginWithCode(1, "", "", phoneAccount, accountCode, codeSign, codeTimeout, callback);
    }

    /**
     * Account and password registration (mode 0) that also sends the real name and id number.
     */
    public void registerByPassword(String account, String password, String realName, String idNumber, final ApiCallback callback) {
        registerCore(0, account, password, "", "", "", "", true, realName, idNumber, callback);
    }

    /**
     * Phone registration (mode 1) that also sends the real name and id number.
     */
    public void registerWithRealName(String phone, String code, String codeSign, String codeTimeout, String realName, String idNumber, final ApiCallback callback) {
        registerCore(1, "", "", phone, code, codeSign, codeTimeout, true, realName, idNumber, callback);
    }

    /**
     * Sends mode 9 and the common fields to user/oauth.
     */
    public void guestLogin(String userId, String token, String cpUserId, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("mode", 9);
            addCommonParams(params);
            FLogger.d("guestLogin params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            String url = appendQuery(baseUrl + "user/oauth", data);
            FLogger.d("guestLogin url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 sends account and password; any other mode sends the phone account with code,
     * code_sign and code_timeout. has_realname adds real_name and id_number. The request goes to
     * the decrypted game-center address instead of baseUrl, with its fields only in the query.
     */
    public void registerCore(int mode, String account, String password, String phone_account, String phone_code, String codeSign, String codeTimeout, boolean has_realname, String realName, String realId, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", password);
            } else {
                params.put("account", phone_account);
                params.put("code", phone_code);
                params.put("code_sign", codeSign);
                params.put("code_timeout", codeTimeout);
            }
            if (has_realname) {
                params.put("real_name", realName);
                params.put("id_number", realId);
            }
            addCommonParams(params);
            FLogger.d("register params: " + maskForLog(params, "password"));
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            // ct and ac are put in after buildParams, so they stay outside the encrypted payload
            // as plain query fields.
            data.put("ct", "user");
            data.put("ac", "register");
            String url = buildGameCenterUrl(data);
            FLogger.d("register url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses fields the same way as registerCore, without real-name data, and sends ac=login.
     * Unlike registerCore, it also passes the map to postAsync as body fields.
     */
    public void loginWithCode(int mode, String account, String password, String phone_account, String phone_code, String codeSign, String codeTimeout, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", password);
            } else {
                params.put("account", phone_account);
                params.put("code", phone_code);
                params.put("code_sign", codeSign);
                params.put("code_timeout", codeTimeout);
            }
            addCommonParams(params);
            FLogger.d("login params: " + maskForLog(params, "password"));
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            data.put("ct", "user");
            data.put("ac", "login");
            String url = buildGameCenterUrl(data);
            FLogger.d("login url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum SendEmailType {
        forgot_pwd,//找回密码
        bind_mail,//绑定账号
        unbind_mail,//解绑定账号
        delete_account//删除注册用户
    }

    /**
     * code_type is sent as pos. The request uses ct=send_code on the game-center address, with no
     * ac field and no body fields.
     */
    public void sendVerifyCode(int code_type, String phone, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("phone", phone);
            params.put("pos", code_type);
            addCommonParams(params);
            FLogger.d("send code params: " + params.toString());
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            data.put("ct", "send_code");
            String url = buildGameCenterUrl(data);
            FLogger.d("send code url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query the same way as appendQuery, but on the decrypted BASIC_GAMECENTER_URL as
     * the base.
     */
    protected String buildGameCenterUrl(HashMap<String, String> data) {
        String url = new AesTextCipher().decrypt(Constants.BASIC_GAMECENTER_URL);
        if (data != null) {
            StringBuffer paramBuffer = null;
            Set<String> keySets = data.keySet();
            for (String key : keySets) {
                String value = data.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (paramBuffer == null) {
                    paramBuffer = new StringBuffer();
                    paramBuffer.append("?");
                } else {
                    paramBuffer.append("&");
                }
                paramBuffer.append(key);
                paramBuffer.append("=");
                paramBuffer.append(value);
            }
            url = url + paramBuffer.toString();
        }
        return url;
    }


    /**
     * Encodes fingerprint, model and screen size joined with nothing between them, e.g.
     * fingerprint + "ModelX" + "1080*2400".
     */
    public static String getDeviceId(Context _context) {
        return EncodingUtil.encode(DeviceInfo.getFingerprint(_context) + getModel() +
                getScreenSize(_context));
    }

    /**
     * Returns "" only if reading Build.MODEL throws.
     */
    public static String getModel() {
        try {
            return Build.MODEL; // 手机型号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Width and height in pixels joined by "*", e.g. "1080*1920".
     */
    public static String getScreenSize(Context _context) {
        WindowManager windows = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windows.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" +
                dm.heightPixels;
    }

    // Treats the network as available when the connectivity service can't be queried.
    public static boolean isNetworkConnected(Context context) {
        // A null active network, or one that is neither connected nor connecting, gives false.
        boolean connected = true;
        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return connected;
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            connected = false;
        }
        return connected;
    }

    /**
     * Adds the device and app fields that the encrypted requests share. imei is filled from
     * DeviceInfo.getFingerprint through getDeviceInfo, os is fixed at 1, and simulator is "1" or
     * "0". A JSON error stops filling at that field and is only printed, so the caller continues
     * with partial fields.
     */
    public void addCommonParams(JSONObject params) {
        try {
            Context _context = GameSdkImpl.getInstance().mApplicationContext;
            params.put("app_id", ConfigReader.getAppId(_context));
            params.put("game_id", ConfigReader.getGameId(_context));
            params.put("imei", getDeviceInfo("imei"));
            params.put("gaid", DeviceInfo.getAdvertisingId(_context));
            params.put("mac", getDeviceInfo("mac"));
            params.put("utma", DeviceInfo.getUtmaId(_context));
            params.put("os", 1);
            params.put("os_version", android.os.Build.VERSION.RELEASE);
            params.put("simulator", DeviceInfo.isEmulator(_context) ? "1" : "0");
            params.put("screen", getDeviceInfo("screen"));
            params.put("model", getDeviceInfo("model"));
            params.put("channel_id", ConfigReader.getChannelId(_context));
            params.put("android_id", DeviceInfo.getAndroidId(_context));
            params.put("game_version", AppInfo.getGameVersion(_context));
            params.put("game_name", AppInfo.getGameName(_context));
            params.put("sdk_version", Constants.SDK_Version);
            params.put("version_code", getVersionCode(_context) + "");
            params.put("customer_id", DeviceInfo.getDeviceKey(_context) + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Maps a type name to one device value; unknown names and any exception yield "". A model
     * longer than 20 characters is cut to its first 19, e.g. a 25-character model keeps 19.
     */
    private String getDeviceInfo(String infoType) {
        String value = "";
        Context _context = GameSdkImpl.getInstance().mApplicationContext;
        try {
            if (infoType.equals("imei")) {
                value = DeviceInfo.getFingerprint(_context);
            } else if (infoType.equals("gaid")) {
                value = DeviceInfo.getAdvertisingId(_context);
            } else if (infoType.equals("mac")) {
                value = DeviceInfo.getMacAddress(_context);
            } else if (infoType.equals("device")) {
                value = getDeviceId(_context);
            } else if (infoType.equals("screen")) {
                value = getScreenSize(_context);
            } else if (infoType.equals("model")) {
                value = getModel();
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Builds the shared Session from the server's user JSON; a null string leaves everything
     * unchanged. When the caller gave no account (null or empty), the user name and password come
     * from the reply; otherwise the caller's values are kept.
     */
    public void handleLoginResult(int loginType, String account, String password, String jsonDataStr) {
        if (jsonDataStr != null) {
            UserInfo userInfo = UserInfo.fromJson(jsonDataStr);
            Session session = new Session();
            session.reg_time = userInfo.getRegTime();
            session.userId = userInfo.getUserId();
            session.sign = userInfo.getSign();
            session.timestamp = userInfo.getTimestamp();
            session.cpUserId = userInfo.getCpUserId();
            if (TextUtils.isEmpty(account)) {
                session.userName = userInfo.getUserName();
                session.password = userInfo.getPassword();
            } else {
                session.userName = account;
                session.password = password;
            }
            session.loginType = loginType;
            // The same Session object becomes both AldTempData's user and UserManager's session,
            // so a later change made through either one is seen by both.
            AldTempData.getInstance().user = session;
            UserManager.getInstance().session = session;
            //将账号密码保存本地
            if (loginType != StateManager.getInstance().currentState
                    && loginType != 4
                    && loginType != 8
                    && loginType != 7) {
                // Skipped for login types 4, 7 and 8 and for the current StateManager state, the
                // same set that loginInternal sends to user/oauth with openid and third_token.
                persistSession(session);
            }
            //保存用户信息至本地
            saveSessionPrefs(session);
        }
    }

    /**
     * Stores the user name, password and login type in preferences under UserManager's keys for
     * each non-null login result.
     */
    private void saveSessionPrefs(Session session) {
        PrefsUtil.putString(GameSdkImpl.getInstance().mApplicationContext, UserManager.userNameKey, session.userName);
        PrefsUtil.putString(GameSdkImpl.getInstance().mApplicationContext, UserManager.passwordKey, session.password);
        PrefsUtil.putInt(GameSdkImpl.getInstance().mApplicationContext, UserManager.loginTypeKey, session.loginType);
    }

    /**
     * Records the account in UserCache, with the login type stored as the record's version.
     */
    private void saveLoginState(Session session) {
        AccountRecord record = new AccountRecord(session.userName, session.password);
        record.setVersion(session.loginType);
        UserCache cacheUser = UserCache.getInstance(GameSdkImpl.getInstance().mApplicationContext);
        cacheUser.recordLogin(record, GameSdkImpl.getInstance().mApplicationContext);
    }

    /**
     * loginType picks both the endpoint and the fields, and the branches are tested in order, so 1
     * and 2 reach user/login even if StateManager's current state equals them. Example: mode 11
     * sends the password argument as openid, 14 nests it as data.tokenkey, and any other unmatched
     * mode nests account and password as data.user_id and data.token.
     */
    public void loginInternal(int loginType, boolean register, String account, String password, final ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            String ts = System.currentTimeMillis() / 1000 + "";
            String digest = EncodingUtil.encode(ts);
            String key = buildSignKey(digest + digest);
            params.put("mode", loginType);
            String url = null;
            if (loginType == 1 || loginType == 2) {
                params.put("user_name", account);
                params.put("password", password);
                params.put("is_register", register ? 1 : 0);
                url = this.baseUrl + "user/login";
            } else if (loginType == 7 || loginType == 8
                    || loginType == StateManager.getInstance().currentState || loginType == 4) {
                params.put("openid", account);
                params.put("third_token", password);
                url = this.baseUrl + "user/oauth";
            } else if (loginType == 11) {
                params.put("openid", password);
                url = this.baseUrl + "user/oauth";
            } else if (loginType == 14) {
                JSONObject data = new JSONObject();
                data.put("tokenkey", password);
                params.put("data", data);
                url = this.baseUrl + "user/oauth";
            } else {
                JSONObject data = new JSONObject();
                data.put("user_id", account);
                data.put("token", password);
                params.put("data", data);
                url = this.baseUrl + "user/oauth";
            }
            // country and city are both sent as the literal text "country".
            params.put("country", "country");
            params.put("city", "country");
            addCommonParams(params);
            // Only the log line masks password; the encrypted payload keeps the real value.
            FLogger.d("login params: " + maskForLog(params, "password"));
            HashMap<String, String> data = buildParams(ts, CipherFacade.encrypt(params.toString(), key));
            url = appendQuery(url, data);
            FLogger.d("login url: " + url);
            postAsync(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the params as text with the given fields masked, for logging.
    private static String maskForLog(JSONObject params, String... fields) {
        try {
            // Copies through text so the caller's object is not touched. Fields that are absent
            // stay absent, and a parse failure gives "" for the log.
            JSONObject copy = new JSONObject(params.toString());
            for (String field : fields) {
                if (copy.has(field)) {
                    copy.put(field, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Builds an analytics event shaped as {topic, logs:[{log_event, log_props:{client_time,
     * element_content, content, status}}]} and posts it through sendPost as plain JSON, without
     * encryption or the common fields.
     */
    public void reportWxEvent(String log_event, String element_content, String content, String status, final ApiCallback callback) {
        Log.d("apiReportWX", "上报万象打点");
        JSONObject params = new JSONObject();
        JSONArray logs = new JSONArray();
        JSONObject log = new JSONObject();
        JSONObject log_props = new JSONObject();
        try {
            params.put("topic", "ods_ald_sdk_client_log");
            log.put("log_event", log_event);
            // log_props is attached before it is filled; JSONObject keeps the reference, so the
            // later puts still appear in the sent body.
            log.put("log_props", log_props);
            // client_time is in milliseconds as text, unlike the seconds used for ts elsewhere.
            log_props.put("client_time", "" + System.currentTimeMillis());
            log_props.put("element_content", element_content);
            log_props.put("content", content);
            log_props.put("status", status);
            logs.put(log);
            params.put("logs", logs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPost(Constants.BASE_ALD_WX_API_URL, params, callback);
    }

    /**
     * Hands the request to TaskExecutor so the caller returns at once; the callback later runs on
     * the main looper through doRequest's ResultDispatcher.
     */
    public void postAsync(final String url, final Map<String, String> params, final ApiCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doRequest(url, params, callback);
            }
        });
    }

    /**
     * A non-null JSON reply is passed on as text, and a missing reply is delivered as null. For a
     * URL containing "notify", a reply whose code is not 0, or no reply at all, is also reported
     * through reportWxEvent with the URL and status, e.g. code 1001 reports "1001".
     */
    private void doRequest(final String url, Map<String, String> params, final ApiCallback callback) {
        JSONObject response = HttpHelper.postForJson(url, params);
        if (response != null) {
            String result = response.toString();
            FLogger.d("请求返回内容：" + result);
            // The wrapper runs on the main thread and checks notify replies first. It ignores a
            // reply that fails to parse, then forwards the text to the caller's callback.
            new ResultDispatcher(Looper.getMainLooper(), new ApiCallback() {
                @Override
                public void onFinish(String response) {
                    if (url.contains("notify")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code != 0) {
                                getInstance().reportWxEvent("oversea_sdk_httpPost", "received_request",
                                        url, String.valueOf(jsonObject.optInt("code")), new ApiCallback() {
                                            @Override
                                            public void onFinish(String response) {
                                                Log.d("WX-httpPost---result", response);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                        }
                    }
                    callback.onFinish(response);
                }
            }).postResult(result);
        } else {
            if (url.contains("notify")) {
                getInstance().reportWxEvent("oversea_sdk_httpPost", "no_received_request",
                        url, "request_error", new ApiCallback() {
                            @Override
                            public void onFinish(String response) {
                                Log.d("WX-httpPost---result", response);
                            }
                        });
            }
            FLogger.d("请求异常，接口：" + url);
            new ResultDispatcher(Looper.getMainLooper(), callback).postNull();
        }
    }

    /**
     * Returns the server's msg when code is not 0, e.g. {"code":2,"msg":"m"} gives "m". Otherwise
     * it decrypts data.d with a key derived from data.ts exactly as requests derive theirs. JSON
     * errors such as a missing data object are rethrown through sneakyThrow, so callers see them
     * as runtime failures.
     */
    public String decryptResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code != 0) {
                return jsonObject.optString("msg");
            }
            JSONObject data = jsonObject.getJSONObject("data");
            String encryptedData = data.optString("d");
            String digest = EncodingUtil.encode(data.optString("ts"));
            String resultStr = CipherFacade.decrypt(encryptedData, buildSignKey(digest + digest));
            FLogger.d("decrypt result: " + resultStr);
            return resultStr;
        } catch (Throwable err) {
            throw sneakyThrow(err);
        }
    }

    /**
     * Sends params as a JSON body on the class's own single-thread executor, with a 5000 ms
     * connect timeout; String.valueOf turns a null object into the text "null". Only HTTP 200
     * calls back, on that worker thread rather than the main looper, and the callback receives the
     * status code text "200" before the body is read. An IOException is printed and no callback
     * follows.
     */
    public void sendPost(final String url, final JSONObject params, final ApiCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(String.valueOf(params).getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    Log.d("apiSendLog---getResponseCode", String.valueOf(conn.getResponseCode()));
                    Log.d("apiSendLog---getResponseMessage", String.valueOf(conn.getResponseMessage()));
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d("apiSendLog---HTTP_OK", String.valueOf(conn.getResponseCode()));
                        callback.onFinish(String.valueOf(conn.getResponseCode()));
                        InputStreamReader in = new InputStreamReader(conn.getInputStream());
                        BufferedReader buffer = new BufferedReader(in);
                        String inputLine = null;
                        String result = "";
                        while ((inputLine = buffer.readLine()) != null) {
                            result += inputLine + "\n";
                        }
                        in.close();
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable at runtime, so the original exception propagates
        // unchanged; callers write throw sneakyThrow(err) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Posts a result to a callback on the given looper's thread; doRequest creates one per request
     * with the main looper.
     */
    public class ResultDispatcher {
        private Handler handler;
        private ApiCallback callback;

        public ResultDispatcher(Looper looper, ApiCallback cb) {
            // The Handler is bound to the supplied looper, not to the creating thread, so worker
            // threads can build a dispatcher.
            this.handler = new Handler(looper);
            this.callback = cb;
        }

        private void notifyResult(String msg) {
            callback.onFinish(msg);
        }

        /**
         * Does nothing when the callback is null; otherwise the text reaches the callback on the
         * looper thread at that loop's next turn.
         */
        public void postResult(final String result) {
            if (this.callback != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(result);
                    }
                });
            }
        }

        private void notifyNull() {
            callback.onFinish(null);
        }

        /**
         * Delivers null on the looper thread, which is how doRequest signals a request that got no
         * reply.
         */
        public void postNull() {
            if (this.callback != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyNull();
                    }
                });
            }
        }
    }

    /**
     * Runs on TaskExecutor. It stores the session in SessionStore each time, then records the
     * account through saveLoginState unless the login type is 9.
     */
    public void persistSession(final Session userSession) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //将session信息保存本地
                SessionStore sessionStore = SessionStore.getInstance(GameSdkImpl.getInstance().mApplicationContext);
                sessionStore.saveSession(userSession);
                if (userSession.loginType == 9) {
                    return;
                }
                saveLoginState(userSession);
            }
        });
    }
}
