// Stand-in for the OAID device-id library's result callback (outside code, not available here).
package com.flayone.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}
