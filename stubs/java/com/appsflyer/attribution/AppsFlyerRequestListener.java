// Stand-in for the AppsFlyer attribution SDK's request listener (outside code, not available here).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
