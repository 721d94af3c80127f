/*
 * Holds the payType strings that name each payment channel, and in configPayTypes turns the
 * channel list in the InitResultInfo singleton into boolean support flags. Each constant is both
 * the key looked up in payTypes and the payType value the dialog passes to createOrder, so
 * changing a value changes both at once.
 */
package com.cybenia.user.view.activity;

import app.state.InitResultInfo;

/**
 * Has no fields besides these constants, so any instance can run configPayTypes; ONE_STORE and
 * HUAWEI_PAY are declared, but configPayTypes sets no flag for them.
 */
public class PayType {
    //payType=my_card名卡在线支付。
    public static final String MY_CARD_PAY = "my_card";

    //payType=pay_pal,Paypal在线支付。
    public static final String PAYPAL = "pay_pal";

    //payType=chinag_ewm银联二维码支付。
    public static final String UNION_QRCODE_PAY = "chinag_ewm";

    //payType=chinag_on银联在线支付。
    public static final String UNION_PAY_ONLINE = "chinag_on";

    //payType=razer雷蛇在线支付。
    public static final String RAZER = "razer";

    //payType=mis,印尼
    public static final String MIS_PAY = "mis";

//payType=goole,google
    public static final String GOOGLE = "goole";

    //payType=go_game,goGame
    public static final String GO_GAME = "go_game";
    //payType=one_store
    public static final String ONE_STORE = "one_store";

    //payType=payer_max
    public static final String PAYERMAX_PAY = "payer_max";

    //payType=huawei(华为SDK支付)
    public static final String HUAWEI_PAY = "huawei";

    // payType=rustore
    public static final String RUSTORE_PAY = "rustore";


    /**
     * 配置支持的支付方式
     */
    public void configPayTypes(){
        // Flags are only ever set to true here and never reset, so if payTypes later lacks a key,
        // a flag that is already true stays true after another call.
        InitResultInfo sdkConfig = InitResultInfo.getInstance();
        if(!sdkConfig.payTypes.isNull(MY_CARD_PAY))  //支持名卡在线支付渠道
            sdkConfig.supportMyCard = true;
        if(!sdkConfig.payTypes.isNull(UNION_PAY_ONLINE))  //支持银联在线充值渠道
            sdkConfig.supportUnionPayOnline = true;
        if(!sdkConfig.payTypes.isNull(RAZER))  //支持雷蛇在线支付渠道
            sdkConfig.supportRazer = true;
        if(!sdkConfig.payTypes.isNull(UNION_QRCODE_PAY))   //支持银联二维码充值渠道
            sdkConfig.supportUnionQrcode = true;
        // GO_GAME gets a flag like the others, but PayTypeDialogActivity has no row that reads
        // supportGoGame.
        if(!sdkConfig.payTypes.isNull(GO_GAME))
            sdkConfig.supportGoGame = true;
        if(!sdkConfig.payTypes.isNull(PAYERMAX_PAY))  //支持payermax渠道
            sdkConfig.supportPayerMax = true;
        if(!sdkConfig.payTypes.isNull(GOOGLE))  //支持google渠道
            sdkConfig.supportGoogle = true;
        if(!sdkConfig.payTypes.isNull(MIS_PAY))  //支持印尼渠道
            sdkConfig.supportMisPay = true;
        // RuStore and PayPal set flags like the others but carry no inline note.
        if(!sdkConfig.payTypes.isNull(RUSTORE_PAY))
            sdkConfig.supportRustore = true;
        if(!sdkConfig.payTypes.isNull(PAYPAL))
            sdkConfig.supportPaypal = true;
    }

}
