/*
 * Common contract for channel SDKs: a name, init from an activity, an availability check,
 * forwarded activity results and resume events, and payment that reports through a callback.
 */
package com.cybenia.user.channel;

import android.app.Activity;
import android.content.Intent;

public interface BaseSdk {
    String getSDKName();

    void init(Activity activity);

    boolean exist();

    void onActivityResult(int requestCode, int resultCode, Intent intent, ResultCallback resultCallback);

    void onResume();

    public void pay(Activity activity, String payChannel, String orderJson, ResultCallback callback);


}
