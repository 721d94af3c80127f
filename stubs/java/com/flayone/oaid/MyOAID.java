// Stand-in for the OAID device-id service library (outside code, not available here): it answers
// a stable id made from the device's build fields.
package com.flayone.oaid;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MyOAID {

    public static boolean isSupportOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, ResultCallBack callBack) {
        String device = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        callBack.onResult(UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
