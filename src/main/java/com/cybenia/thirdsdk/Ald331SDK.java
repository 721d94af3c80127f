/*
 * Implements the BaseSdk channel for MyCard and RuStore payments. pay parses the order JSON,
 * starts the chosen provider's flow and turns its outcome into a ResultInfo for the callback. The
 * lifecycle hooks do nothing. The private constructor creates the RuStore billing client from
 * GameSdkImpl's application context at that moment.
 */
package com.cybenia.thirdsdk;

import app.state.ResultInfo;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldSPApplication;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.channel.BaseSdk;
import com.cybenia.user.channel.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import tw.com.mycard.sdk.libs.MyCardPay;

/**
 * 自有渠道SDK: MyCard 与 RuStore 支付
 */
public class Ald331SDK implements BaseSdk {
    private static Ald331SDK instance;

    private Ald331SDK() {
        // The RuStore branch of pay reads this static field rather than a field of its own.
        AldSPApplication.billingClient = RuStoreBillingClient.create(GameSdkImpl.getInstance().mApplicationContext);
    }

    public static Ald331SDK getInstance() {
        if (instance == null) {
            instance = new Ald331SDK();
        }
        return instance;
    }

    @Override
    public String getSDKName() {
        return "ald331";
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, ResultCallback resultCallback) {
    }

    @Override
    public void onResume() {
    }

    /**
     * payChannel "my_card": orderJson is the server's MyCard order with isTest and orderId;
     * "rustore": orderJson holds order_id and channel_product_id. A paid result has code 0 and
     * data with order_id plus pay_code (MyCard) or rustore_token (RuStore).
     */
    @Override
    public void pay(Activity activity, String payChannel, String orderJson, final ResultCallback callback) {
        FLogger.d("Ald331SDK pay " + payChannel + ": " + orderJson);
        final JSONObject order;
        try {
            // Order text that cannot be parsed fails at once with code -1, and no provider is
            // started.
            order = new JSONObject(orderJson);
        } catch (JSONException e) {
            callback.onResult(failure(-1, "order error"));
            return;
        }
        if ("my_card".equals(payChannel)) {
            // Captured for the listener, so a paid result carries the order's own orderId, not an
            // id from MyCard.
            final String orderId = order.optString("orderId");
            // Reads auth_code and isTest from the order; missing keys become "" and false through
            // optString and optBoolean.
            MyCardPay.startPay(activity, order.optString("auth_code"), order.optBoolean("isTest"), new MyCardPay.PayListener() {
                @Override
                public void onPayResult(boolean paid, String authCode, String message) {
                    FLogger.d("MyCard result: " + paid + " " + message);
                    if (!paid) {
                        // An unpaid result reaches the callback as code 1 with MyCard's message.
                        callback.onResult(failure(1, message));
                        return;
                    }
                    callback.onResult(success("order_id", orderId, "pay_code", authCode));
                }
            });
        } else if ("rustore".equals(payChannel)) {
            // The product comes from channel_product_id and order_id is passed along; the order id
            // sent back is the one the listener returns.
            AldSPApplication.billingClient.purchaseProduct(order.optString("channel_product_id"), order.optString("order_id"), new RuStoreBillingClient.PurchaseListener() {
                @Override
                public void onPaid(String orderId, String purchaseToken) {
                    FLogger.d("RuStore paid: " + orderId);
                    callback.onResult(success("order_id", orderId, "rustore_token", purchaseToken));
                }

                @Override
                public void onFailure(int code, String message) {
                    FLogger.d("RuStore failure: " + code + " " + message);
                    // RuStore's own failure code is passed through unchanged.
                    callback.onResult(failure(code, message));
                }
            });
        } else {
            // Any other channel name, null included, fails with code -1.
            callback.onResult(failure(-1, payChannel + " not supported"));
        }
    }

    /**
     * Sets code 0 and data to a two-key JSON string, e.g. {"order_id":"A1","pay_code":"X"}; msg is
     * left unset. A null token leaves its key out, because org.json's put removes a key given
     * null.
     */
    private static ResultInfo success(String orderKey, String orderId, String tokenKey, String token) {
        ResultInfo result = new ResultInfo();
        JSONObject data = new JSONObject();
        try {
            data.put(orderKey, orderId);
            data.put(tokenKey, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.code = 0;
        result.data = data.toString();
        return result;
    }

    private static ResultInfo failure(int code, String msg) {
        ResultInfo result = new ResultInfo();
        result.code = code;
        result.msg = msg;
        return result;
    }
}
