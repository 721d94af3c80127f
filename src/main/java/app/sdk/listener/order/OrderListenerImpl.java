/*
 * Connects the SDK's callbacks to an AldGameManger.SDKCallback and creates orders through
 * GameSdkImpl. Init, exit and logout results pass straight through to that callback. createOrder
 * asks the server for an order. On success it copies the order id, channel product id and amount
 * from the reply into the OrderInfo. It then stores that OrderInfo in InnerOrderInfo and hands the
 * raw reply to the caller's callback.
 */
package app.sdk.listener.order;

import app.advert.AdvertDispatcher;
import app.sdk.listener.GameListener;
import app.sdk.listener.OrderCreator;
import app.sdk.listener.SdkCallback;
import app.util.ToastUtil;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListenerImpl implements SdkCallback, OrderCreator {
    Activity activity;
    GameListener listener;
    AldGameManger.SDKCallback callback;

    public OrderListenerImpl(Activity activity, AldGameManger.SDKCallback callback, GameListener aldGameListener, AdvertDispatcher advertDispatcher) {
        this.activity = activity;
        this.listener = aldGameListener;
        this.callback = callback;
    }

    @Override
    public void createOrder(OrderInfo orderInfo, String payType, ApiCallback callback) {
        // Inside this method, callback refers to the ApiCallback parameter, which hides the
        // SDKCallback field of the same name.
        GameSdkImpl.getInstance().orderCreate(orderInfo, payType, new ApiCallback() {
            @Override
            public void onFinish(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    //orderInfo 数据更新
                    if (code != 0) {
                        ToastUtil.show(activity, jsonObject.optString("msg"));
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(false, null);
                        GameSdkImpl.getInstance().mPayCallback.payResult(false);
                        callback.onFinish(json);
                        return;
                    }
                    String data = jsonObject.optString("data");
                    // The data field must itself be a JSON object. A non-empty "d" inside it means
                    // the payload is encrypted, so data is replaced with the decrypted response.
                    String encryptedData = new JSONObject(data).optString("d");
                    if (!TextUtils.isEmpty(encryptedData)) {
                        data = ApiClient.getInstance().decryptResponse(json);

                    }
                    // Plain or decrypted, data must be a JSON object string; otherwise a
                    // JSONException sends control to the catch.
                    jsonObject = new JSONObject(data);

                    String orderId = jsonObject.optString("order_id");
                    String amountPay = jsonObject.optString("amount_pay");
                    String channelProductId = jsonObject.optString("channel_product_id");

                    // For example, data of
                    // {"order_id":"A1","amount_pay":"6.00","channel_product_id":"p6"} sets the
                    // order id to A1, the product to p6 and the amount to 6.0.
                    orderInfo.setAldOrderId(orderId);
                    orderInfo.setChannelProductId(channelProductId);
                    orderInfo.setAmount(Double.parseDouble(amountPay));

                    // The filled OrderInfo is stored in the InnerOrderInfo singleton before the
                    // caller is notified, so it is already in place when the callback runs.
                    InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

                    // The caller receives the original reply string, not the decrypted data.
                    callback.onFinish(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The caller gets the response as it came and handles the failure itself.
                    callback.onFinish(json);
                }
            }
        });
    }

    @Override
    public void onExit(boolean success) {
        callback.onExit(success);
    }

    @Override
    public void onInitFinished(boolean success) {
        callback.onInitFinished(success);
    }

    @Override
    public void onLogout() {
        callback.onLogout();
    }

}
