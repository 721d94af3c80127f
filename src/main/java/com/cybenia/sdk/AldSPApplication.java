/*
 * Application subclass that runs the parent's onCreate first and then hands itself to
 * AldGameManger, so the SDK's application-level setup runs when the process starts.
 */
package com.cybenia.sdk;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;

import tw.com.mycard.sdk.libs.PSDKApplication;

/**
 * 自定义Application
 */
public class AldSPApplication extends PSDKApplication {
    public static RuStoreBillingClient billingClient; //先创建静态变量
    final String deeplinkScheme = "com.test.rustore";

    @Override
    public void onCreate() {
        super.onCreate();
        AldGameManger.getInstance().applicationOnCreate(this);
    }
}
