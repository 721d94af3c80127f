/*
 * Runs the bottom-sheet payment picker: it takes an OrderInfo from its intent, shows the product
 * price and shows one row for each channel whose init flag is set. The price is requested with the
 * MyCard payType when MyCard is supported, and with an empty one otherwise. Tapping a row calls
 * createOrder, which has the host SDK create the server order and then hands order_id, amount_pay
 * and channel_product_id to submitPayment. submitPayment switches on payType: some branches open a
 * payment URL in WebviewPageActivity, the system browser or a Custom Tab, and others pass a JSON
 * payload to a channel SDK and report success through OrderManager. The click handlers,
 * createOrder and the asynchronous callbacks share loadingDialog and misPayType.
 */
package com.cybenia.user.view.activity;

import app.advert.AdvertManager;
import app.state.ResultInfo;
import app.util.PrefsUtil;
import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.channel.BaseSdk;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.order.OrderManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getScreenOrientation overrides a hook from BaseActivity, so the base class decides how the
 * returned orientation is applied.
 */
public class PayTypeDialogActivity extends BaseActivity {
    private TextView moneyText;
    private ImageButton backButton;
    private LinearLayout myCardLayout;
    private LinearLayout unionPayQrcodeLayout;
    private LinearLayout unionPayOnlineLayout;
    private LinearLayout razerLayout;
    private LinearLayout payerMaxLayout;
    private LinearLayout misPay4Layout;
    private LinearLayout misPay11Layout;
    private LinearLayout rustoreLayout;
    private LinearLayout paypalLayout;

    /**
     * Read by every click handler and passed unchanged into createOrder; it is set once in
     * onCreate from the intent extra.
     */
    private OrderInfo orderInfo;
    /**
     * createOrder creates a new dialog for each attempt and overwrites this reference, so the
     * callbacks and branches can dismiss only the latest one. Several paths call dismiss on it
     * more than once.
     */
    private Dialog loadingDialog;
    /**
     * Sub-type sent only with MIS_PAY orders. The two MisPay rows set it just before createOrder,
     * and submitPayment reads it later. It keeps the last row's choice, which the under-5000 rule
     * can lower to "4".
     */
    private String misPayType = "4";

    /**
     * Assigned only in the GOOGLE branch of submitPayment, to the Google SDK that was given the
     * purchase.
     */
    protected BaseSdk payChannel;


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the bottom-in/bottom-out pair applies to the exit as
        // well. It is the same pair onCreate sets for the entry.
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"), ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags, bottom gravity and a full-width, content-height layout make the
        // activity sit as a sheet at the bottom of the screen. All of this is set before
        // super.onCreate and setContentView.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setGravity( Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"), ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);

        Logger.d("show PayTypeDialogActivity");
        setContentView(ResourceUtil.getResId(this, "layout", "ald_pay_dialog"));
        if(getIntent()!=null)
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        initViews();


        // The payType stays "" unless MyCard is supported. With MyCard the request is for
        // "my_card"; otherwise the price is requested with an empty payType.
        String payType = "";
        if(ApiSpace.getInstance().initResultInfo.supportMyCard)
            payType = PayType.MY_CARD_PAY;
        loadConvertedAmount(orderInfo.getProducId(),payType);


        // Listeners are attached after initViews has bound every row. Rows hidden with GONE still
        // get listeners but can't be tapped.
        setClickListeners();
    }

    /**
     * Each handler reads the session userId when it is clicked, not when it is attached, and turns
     * it into text with + "". It then starts createOrder with its own payType constant.
     */
    private void setClickListeners() {
        unionPayOnlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.UNION_PAY_ONLINE);
            }
        });

        unionPayQrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.UNION_QRCODE_PAY);
            }
        });

        myCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.MY_CARD_PAY);
            }
        });
        razerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.RAZER);
            }
        });
        payerMaxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.PAYERMAX_PAY);

            }
        });

        misPay4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both MisPay rows send MIS_PAY and differ only in the misPayType they store
                // first, "4" here and "11" in the next row.
                misPayType = "4";
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.MIS_PAY);

            }
        });

        misPay11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                misPayType = "11";
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.MIS_PAY);

            }
        });

        rustoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("test---pay---rustore");
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.RUSTORE_PAY);
            }
        });

        paypalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("test---pay---Paypal");
                String userId = UserManager.getInstance().session.userId + "";
                createOrder(userId, orderInfo, PayType.PAYPAL);
            }
        });
        // The back button only finishes, so it plays the same bottom exit animation as the other
        // exits.
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds views by resource name through ResourceUtil, then hides each row whose support flag on
     * ApiSpace's initResultInfo is false. moneyText keeps its layout text until
     * loadConvertedAmount sets it.
     */
    private void initViews() {
        moneyText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "ald_pay_money"));
        backButton = (ImageButton) findViewById(ResourceUtil.getResId(this, "id", "ald_pay_back"));
        unionPayQrcodeLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_qrcode")));
        unionPayOnlineLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_online")));
        myCardLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_mycard_pay")));
        razerLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_union_pay_razer")));
        payerMaxLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_payermax")));
        misPay4Layout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "misPay4")));
        misPay11Layout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "misPay11")));
        rustoreLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_rustore")));
        paypalLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_paypal")));
        if (!ApiSpace.getInstance().initResultInfo.supportMyCard) {
            myCardLayout.setVisibility(View.GONE);
        }
        if (!ApiSpace.getInstance().initResultInfo.supportUnionQrcode) {
            unionPayQrcodeLayout.setVisibility(View.GONE);
        }
        if (!ApiSpace.getInstance().initResultInfo.supportUnionPayOnline) {
            unionPayOnlineLayout.setVisibility(View.GONE);
        }
        if(!ApiSpace.getInstance().initResultInfo.supportRazer){
            razerLayout.setVisibility(View.GONE);
        }
        if(!ApiSpace.getInstance().initResultInfo.supportPayerMax){
            payerMaxLayout.setVisibility(View.GONE);
        }
        // One flag controls both MisPay rows, so they are shown or hidden together.
        if(!ApiSpace.getInstance().initResultInfo.supportMisPay){
            misPay4Layout.setVisibility(View.GONE);
            misPay11Layout.setVisibility(View.GONE);
        }
        if(!ApiSpace.getInstance().initResultInfo.supportRustore){
            rustoreLayout.setVisibility(View.GONE);
        }
        if(!ApiSpace.getInstance().initResultInfo.supportPaypal){
            paypalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getScreenOrientation() {
        // Uses the orientation stored on the game SDK singleton rather than a fixed value.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Asks the server for the product's price in the shown currency for the given payType and
     * writes it as amount, a space, then code. For example, convert_amount "4.99" and
     * currency_code "USD" show "4.99 USD".
     */
    private void loadConvertedAmount(String productId,String payType) {
        ApiClient.getInstance().requestPayType(productId,payType, new ApiCallback() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);

                    // The code comes from the outer, plain JSON. optInt returns 0 when "code" is
                    // missing, so a reply without a code is treated as success.
                    int code = resultObj.optInt("code");
                    if (code != 0) {
                        // optString gives "" for a missing key, so both checks test for an empty
                        // message. A failure with no msg returns silently.
                        if (!resultObj.optString("msg").equals("") && !TextUtils.isEmpty(resultObj.optString("msg")))
                            ToastUtil.show(PayTypeDialogActivity.this, resultObj.optString("msg"));
                        return;
                    }
                    // The price fields are read only from the decrypted text of the whole reply,
                    // never from the outer object.
                    String decrypted = ApiClient.getInstance().decryptResponse(result);
                    JSONObject data = new JSONObject(decrypted);
                    String convertAmount = data.optString("convert_amount");
                    String currencyCode = data.optString("currency_code");
                    moneyText.setText(convertAmount + " " + currencyCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a loading dialog with the ald_request string, then asks the host SDK callback to
     * create the server order for orderInfo and payType.
     */
    private void createOrder(String userId, OrderInfo orderInfo, String payType) {
        loadingDialog = DialogUtil.showLoadingDialog(this,getResources()
                .getString(ResourceUtil.getResId(this,"string","ald_request")),false);
        UserSdkImpl.getInstance().sdkCallback.createOrder(orderInfo, payType, new ApiCallback() {
            @Override
            public void onFinish(String result) {
                FLogger.d("订单创建返回：" + result);
                // The dialog is closed as soon as any reply arrives, before the checks. The
                // branches in submitPayment call dismiss on it again later.
                loadingDialog.dismiss();
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.optInt("code");
                    // Only code 1 counts as a failure here. Any other value, such as 2 or a
                    // missing code (read as 0), goes on to the advert notice and decryption.
                    if (code == 1) {
                        ToastUtil.show(PayTypeDialogActivity.this, resultObj.optString("msg"));
                        return;
                    }
                    // The advert manager gets the raw outer object, before decryption, and only
                    // for orders that passed the failure check.
                    AdvertManager.getInstance().notifyStatus(PayTypeDialogActivity.this, AdvertStatusEnum.SDK_CREATE_ORDER, resultObj);

                    String decrypted = ApiClient.getInstance().decryptResponse(result);
                    JSONObject data = new JSONObject(decrypted);
                    String orderId = data.optString("order_id");
                    String amount = data.optString("amount_pay");
                    String channelProductId = data.optString("channel_product_id");
                    // The userId sent on comes from the session again. amount_pay becomes
                    // moneyPay, which the MisPay branch parses as a number and the MyCard and
                    // RuStore success reports pass on.
                    submitPayment("" + UserManager.getInstance().session.userId, orderId, payType, channelProductId, amount);

                } catch (JSONException e) {
                    // A reply that can't be parsed leaves the activity open with no toast, so the
                    // user can pick another channel.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitPayment(String userId, String orderId, String payType, String channelProductId, String moneyPay) {
        // The payType strings are compile-time constants, so they can serve as case labels. Any
        // payType without a case falls to default and does nothing.
        switch (payType) {
            case PayType.UNION_PAY_ONLINE:   //直接跳转到银联在线支付界面
                // With a null callback, createPayOrder returns the payment URL directly. The page
                // opens in WebviewPageActivity and this dialog closes at once, without a server
                // round trip here.
                String mUrl = ApiClient.getInstance().createPayOrder(userId, orderId, payType, channelProductId, moneyPay, null);
                Intent intent = new Intent(this, WebviewPageActivity.class);
                intent.putExtra("webview_url", mUrl);
                startActivity(intent);
                loadingDialog.dismiss();
                finish();
                break;
            case PayType.UNION_QRCODE_PAY:  //创建二维码订单
            {
                // This callback decrypts the whole reply without checking an outer code. Success
                // requires both resultCode "00" and resultMessage "Success"; otherwise the msg
                // field of the decrypted object is toasted.
                ApiClient.getInstance().createPayOrder(userId, orderId, payType, channelProductId, moneyPay, new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("银联扫码下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject resultObj = new JSONObject(ApiClient.getInstance().decryptResponse(result));
                            if (!resultObj.optString("resultCode").equals("00") || !resultObj.optString("resultMessage").equals("Success")) {
                                ToastUtil.show(PayTypeDialogActivity.this,resultObj.optString("msg"));
                                FLogger.d("银联扫码下单失败：" + result);
                                return;
                            }
                            final String merchantId = resultObj.optString("merchantId");
                            final String orderId = resultObj.optString("orderId");
                            final String orderTime = resultObj.optString("orderTime");
                            final String transNo = resultObj.optString("transNo");
                            final String currency = resultObj.optString("currency");
                            final Double amount = Double.valueOf(resultObj.optString("amount"));
                            final String qrCode = resultObj.optString("qrCode");
                            final String algorithm = resultObj.optString("algorithm");
                            final String signature = resultObj.optString("signature");
                            GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }

            case PayType.MY_CARD_PAY: {
                // Reads the session userId directly instead of the userId parameter; both come
                // from the same session.
                ApiClient.getInstance().createPayOrder("" + UserManager.getInstance().session.userId, orderId, PayType.MY_CARD_PAY, channelProductId, moneyPay, new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("Mycard下单返回：" + result);
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            int code = resultObj.optInt("code");
                            // A non-zero code toasts msg and closes the dialog. The MyCard SDK is
                            // not started.
                            if (code != 0) {
                                ToastUtil.show(PayTypeDialogActivity.this, resultObj.optString("msg"));
                                loadingDialog.dismiss();
                                return;
                            }
                            String decrypted = ApiClient.getInstance().decryptResponse(result);
                            JSONObject data = new JSONObject(decrypted);

                            // The decrypted order data is handed on with two extra keys: isTest
                            // from the sandbox flag and orderId from the server order. The result
                            // is passed to ald331Sdk.pay as a JSON string.
                            data.put("isTest", ApiSpace.getInstance().initResultInfo.sandBoxMode);
                            data.put("orderId",orderId);
                            UserSdkImpl.getInstance().sdkManager.ald331Sdk.pay(PayTypeDialogActivity.this, PayType.MY_CARD_PAY, data.toString(), new ResultCallback() {
                                @Override
                                public void onResult(ResultInfo result) {
                                    // A non-zero SDK result only toasts a non-empty msg. Nothing
                                    // is reported to OrderManager.
                                    if (result.code != 0) {
                                        if (!TextUtils.isEmpty(result.msg))
                                            ToastUtil.show(result.msg);
                                        return;
                                    }

                                    try {
                                        JSONObject resultData = new JSONObject(result.data);

                                        // On success, reports order_id and pay_code from the SDK
                                        // result together with the moneyPay this order was created
                                        // with.
                                        OrderManager.reportOrderPaid(resultData.optString("order_id"), resultData.optString("pay_code"), moneyPay);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // These lines run as soon as the request is sent, not from its callback. The
                // dialog closes and the activity finishes while the MyCard order is still pending,
                // and the later callback still passes this activity to the SDK.
                loadingDialog.dismiss();
                finish();
                break;
            }
            case PayType.RAZER: {
                ApiClient.getInstance().createPayOrder(userId, orderId, payType, channelProductId, moneyPay, new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("雷蛇下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            int code = resultObj.optInt("code");
                            if (code != 0) {
                                String message = "";
                                // Falls back to "pay error" when msg is absent or JSON null. A msg
                                // that is present but empty is toasted as "".
                                if(resultObj.isNull("msg")) message="pay error";else message=resultObj.optString("msg");
                                ToastUtil.show(PayTypeDialogActivity.this, message);
                                FLogger.d("雷蛇下单失败：" + result);
                                return;
                            }
                            String decrypted = ApiClient.getInstance().decryptResponse(result);
                            JSONObject data = new JSONObject(decrypted);
                            String payUrl = data.optString("payment_url");
                            Double amount = Double.valueOf(data.optString("amount"));
                            Intent mIntent = new Intent(PayTypeDialogActivity.this, WebviewPageActivity.class);
                            mIntent.putExtra("webview_url", payUrl);
                            // Unlike the UnionPay online page, this WebviewPageActivity launch
                            // also carries ald_pay set to true.
                            mIntent.putExtra("ald_pay",true);
                            PayTypeDialogActivity.this.startActivity(mIntent);
                           // finish runs only on success. After a failure the dialog stays open
                           // for another choice.
                           finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }

            // moneyPay must be numeric. If amount_pay was missing it is "", and Double.parseDouble
            // throws NumberFormatException before any request is sent.
            case PayType.MIS_PAY:   //印尼支付
            {
                // Amounts below 5000, such as "4999.00", always use type 4, e.g. 3000 with type
                // "11" picked is sent as "4".
                if (Double.parseDouble(moneyPay) < 5000) {   //小于5000时固定使用类型4
                    misPayType = "4";
                }

                {
                    // Unlike createPayOrder, createUnifiedOrder also takes misPayType, after the
                    // under-5000 rule has been applied.
                    ApiClient.getInstance().createUnifiedOrder(userId, orderId, payType, channelProductId, moneyPay, misPayType, new ApiCallback() {
                        @Override
                        public void onFinish(String result) {
                            FLogger.d("mispay下单返回：" + result);
                            loadingDialog.dismiss();
                            try {
                                JSONObject resultObj = new JSONObject(result);
                                int code = resultObj.optInt("code");
                                if (code != 0) {
                                    String message = "";
                                    if (resultObj.isNull("msg")) message = "pay error";
                                    else
                                        message = resultObj.optString("msg");
                                    ToastUtil.show(PayTypeDialogActivity.this, message);
                                    FLogger.d("mispay下单失败：" + result);
                                    return;
                                }
                                String decrypted = ApiClient.getInstance().decryptResponse(result);
                                JSONObject data = new JSONObject(decrypted);
                                String payUrl = data.optString("payment_url");

                                Logger.d("mispay下单返回---payment_url："+payUrl);
                                // payment_url opens through ACTION_VIEW in whatever app handles
                                // the link, not in WebviewPageActivity.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(payUrl));
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
            case PayType.GOOGLE: {
                // The same map is used both as the event payload and as the Google SDK's input. If
                // a put fails, the map is sent with the keys added before the failure.
                JSONObject map = new JSONObject();
                try {
                    map.put("order_id", orderId);
                    map.put("amount_pay", moneyPay);
                    map.put("channel_product_id", channelProductId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The event result is ignored, and the event is sent whether or not the purchase
                // later succeeds.
                ApiClient.getInstance().reportWxEvent("oversea_sdk_google","PayTypeDialogActivity.Pay",map.toString(),"pay",new ApiCallback(){
                    @Override
                    public void onFinish(String result) {
                    }
                });
                // Stores moneyPay in app-wide prefs under the channel product id, so each product
                // id keeps only its most recent amount.
                PrefsUtil.putString(GameSdkImpl.getInstance().mApplicationContext, channelProductId, moneyPay);
                UserSdkImpl.getInstance().sdkManager.googleSdk.pay(this, PayType.GOOGLE, map.toString(), new ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {

                    }
                });
                payChannel = UserSdkImpl.getInstance().sdkManager.googleSdk;
                loadingDialog.dismiss();
                // No server call happens in this branch, so the dialog closes and the activity
                // finishes right after the Google purchase is started.
                finish();
                break;
            }

            case PayType.RUSTORE_PAY: {
                FLogger.d("rustore下单");

                // RuStore makes no server request here, so the dialog is closed before the SDK is
                // called.
                loadingDialog.dismiss();

                JSONObject map = new JSONObject();
                try {
                    map.put("order_id", orderId);
                    map.put("channel_product_id", channelProductId);
                    // The payload carries only order_id and channel_product_id, with no amount.
                    // The amount reaches OrderManager through moneyPay instead.
                    UserSdkImpl.getInstance().sdkManager.ald331Sdk.pay(this, PayType.RUSTORE_PAY, map.toString(), new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            FLogger.d("rustore下单---result" + result);
                            if (result.code != 0) {
                                if (!TextUtils.isEmpty(result.msg))
                                    ToastUtil.show(result.msg);
                                return;
                            }

                            try {
                                JSONObject resultData = new JSONObject(result.data);
                                String rustoreToken = resultData.optString("rustore_token");

                                // Success is reported through reportPaySuccess with rustore_token,
                                // whereas MyCard uses reportOrderPaid with pay_code.
                                OrderManager.reportPaySuccess(orderId, rustoreToken, moneyPay);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Finishes right after starting the SDK purchase; the result callback arrives
                // after the activity has closed.
                finish();
                break;
            }
            case PayType.PAYPAL: {
                Logger.d("paypal下单");
                // Sends the literal "paypal" as the payType here, not PayType.PAYPAL ("pay_pal").
                ApiClient.getInstance().createPayOrder(userId, orderId, "paypal", channelProductId, moneyPay, new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("paypal下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            int code = resultObj.optInt("code");
                            if (code != 0) {
                                String message = "";
                                if(resultObj.isNull("msg")) message="pay error";else message=resultObj.optString("msg");
                                ToastUtil.show(PayTypeDialogActivity.this, message);
                                FLogger.d("paypal下单失败：" + result);
                                return;
                            }
                            String decrypted = ApiClient.getInstance().decryptResponse(result);
                            JSONObject data = new JSONObject(decrypted);
                            String payUrl = data.optString("payment_url");

                            // Opens payment_url in a Custom Tab with sharing turned off. This
                            // branch never calls finish, so the dialog stays behind the tab.
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
                            builder.build().launchUrl(PayTypeDialogActivity.this, Uri.parse(payUrl));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case PayType.PAYERMAX_PAY: {
                ApiClient.getInstance().createPayOrder(userId, orderId, PayType.PAYERMAX_PAY, channelProductId, moneyPay, new ApiCallback() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("payermax下单返回：" + result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            int code = resultObj.optInt("code");
                            if (code != 0) {
                                String message="";
                                if (resultObj.isNull("msg")) message = "pay error";
                                else
                                    message = resultObj.optString("msg");
                                ToastUtil.show(PayTypeDialogActivity.this, message);
                                FLogger.d("payermax下单失败：" + result);
                                return;
                            }
                            String decrypted = ApiClient.getInstance().decryptResponse(result);
                            JSONObject data = new JSONObject(decrypted);
                            // PayerMax's URL is read from redirectUrl, not payment_url as in the
                            // Razer, MisPay and PayPal branches.
                            String payUrl = data.optString("redirectUrl");
                            Intent mIntent = new Intent(PayTypeDialogActivity.this, WebviewPageActivity.class);
                            mIntent.putExtra("webview_url", payUrl);
                            mIntent.putExtra("ald_pay",true);
                            PayTypeDialogActivity.this.startActivity(mIntent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            // Other payTypes, such as GO_GAME, start no payment. The dialog was already closed in
            // createOrder, so the picker simply stays open.
            default:
                break;
        }

    }
}
