package app.device.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.oaid.OaidProvider;
import app.util.PrefsUtil;

import com.cybenia.common.callback.ResultCallBack;
import com.cybenia.common.util.futils.FLogger;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers sent with every server request.
 */
public class DeviceInfo {

    /**
     * Prefs key of the advertising id; GameSdkImpl.init waits until a value is stored under it.
     */
    public static final String googleIdKey = "ald_google_ad_id";

    /**
     * The fallback advertising id and the utma id use separate keys, so they are independent
     * UUIDs.
     */
    private static final String generatedIdKey = "ald_generated_device_id";
    private static final String utmaKey = "ald_utma_id";

    /**
     * Fetches the advertising id from the OAID service and stores it under googleIdKey. When the
     * service has none, a generated id (kept in the prefs once made) is stored instead, so the key
     * always ends up non-empty.
     */
    public static void initGoogleAdvertisingId(final Context context) {
        OaidProvider.getInstance().getOaid(context, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                store(context, result);
            }

            @Override
            public void onFailed(String msg) {
                // A failure is stored like an empty answer, so the generated id takes its place.
                store(context, "");
            }
        });
    }

    private static void store(Context context, String oaid) {
        String id = oaid;
        if (TextUtils.isEmpty(id)) {
            // Once saved, the generated id is reused, so the fallback stays the same across calls.
            id = getGeneratedId(context, generatedIdKey);
        }
        FLogger.d("advertising id: " + id);
        PrefsUtil.putString(context, googleIdKey, id);
    }

    /**
     * synchronized so two first calls at the same time can't each store a different UUID under one
     * key.
     */
    private static synchronized String getGeneratedId(Context context, String key) {
        String id = PrefsUtil.getString2(context, key);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, key, id);
        }
        return id;
    }

    /**
     * The stored advertising id ("" before initGoogleAdvertisingId has stored one).
     */
    public static String getAdvertisingId(Context context) {
        return PrefsUtil.getString2(context, googleIdKey);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null. Callers get "" instead.
        return id == null ? "" : id;
    }

    /**
     * A per-install id generated once and kept in the prefs.
     */
    public static String getUtmaId(Context context) {
        return getGeneratedId(context, utmaKey);
    }

    /**
     * The key the ad services know this device by: the advertising id, else the Android id.
     */
    public static String getDeviceKey(Context context) {
        String key = getAdvertisingId(context);
        // This is empty until initGoogleAdvertisingId has stored an id, so early requests fall
        // back to the Android id.
        if (TextUtils.isEmpty(key)) {
            key = getAndroidId(context);
        }
        return key;
    }

    public static String getFingerprint(Context context) {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 counts. Without it, or when its address is null, the result is "".
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Upper-case hex joined by ':'. A negative byte prints unsigned, so bytes 0x0a
                    // and -1 give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the device looks like an emulator.
     */
    public static boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        // Any single match is enough, and every match is case-sensitive.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }
}
