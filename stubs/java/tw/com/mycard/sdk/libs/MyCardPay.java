// Stand-in for the MyCard payment SDK's pay entry (outside code, not available here). Billing
// stand-in: every payment ends unpaid, unless a test has called payNext() before it.
package tw.com.mycard.sdk.libs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MyCardPay {

    public interface PayListener {
        /** paid: the payment went through; authCode: the trade's auth code; message: why not. */
        void onPayResult(boolean paid, String authCode, String message);
    }

    private static boolean payNext;
    /** Auth codes of the payments started, in order. */
    public static final java.util.List<String> started = new java.util.ArrayList<>();

    /** For tests: the next payment is paid. */
    public static void payNext() {
        payNext = true;
    }

    /**
     * activity and sandBox go unused here; the real SDK opens its payment screen.
     */
    public static void startPay(Activity activity, final String authCode, boolean sandBox, final PayListener listener) {
        started.add(authCode);
        final boolean paid = payNext;
        payNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPayResult(true, authCode, "");
                } else {
                    listener.onPayResult(false, authCode, "MyCard payment not completed");
                }
            }
        });
    }
}
