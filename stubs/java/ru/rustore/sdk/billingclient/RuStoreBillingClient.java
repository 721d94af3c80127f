// Stand-in for the RuStore billing client (outside code, not available here). Billing stand-in:
// every purchase ends unpaid, unless a test has called payNext() before it; failNext makes the
// next call fail with a store error.
package ru.rustore.sdk.billingclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RuStoreBillingClient {

    public static class Product {
        public final String productId;
        public final String priceLabel;
        public final String currency;

        public Product(String productId, String priceLabel, String currency) {
            this.productId = productId;
            this.priceLabel = priceLabel;
            this.currency = currency;
        }
    }

    public interface PurchaseListener {
        void onPaid(String orderId, String purchaseToken);

        void onFailure(int code, String message);
    }

    public interface ProductsListener {
        void onSuccess(List<Product> products);

        void onFailure(int code, String message);
    }

    public static final int ERROR_USER_CANCELLED = 1;

    /** The store's catalogue; tests may replace it. */
    public static List<Product> products = new ArrayList<>(Arrays.asList(
            new Product("momez.6.rustore", "99 RUB", "RUB"),
            new Product("momez.30.rustore", "499 RUB", "RUB")));
    /** Product ids of the purchases started, in order. */
    public static final List<String> purchases = new ArrayList<>();
    private static boolean payNext;
    private static int failCode;
    private static String failMessage;

    /** For tests: the next purchase is paid. */
    public static void payNext() {
        payNext = true;
    }

    /** For tests: the next call fails with this store error. */
    public static void failNext(int code, String message) {
        failCode = code;
        failMessage = message;
    }

    public static RuStoreBillingClient create(Context context) {
        return new RuStoreBillingClient();
    }

    public void purchaseProduct(String productId, final String orderId, final PurchaseListener listener) {
        purchases.add(productId);
        final boolean paid = payNext;
        final int code = failCode;
        final String message = failMessage;
        payNext = false;
        failCode = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onFailure(code, message);
                } else if (paid) {
                    listener.onPaid(orderId, UUID.randomUUID().toString());
                } else {
                    listener.onFailure(ERROR_USER_CANCELLED, "RuStore purchase cancelled");
                }
            }
        });
    }

    public void getProducts(final ProductsListener listener) {
        final int code = failCode;
        final String message = failMessage;
        failCode = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onFailure(code, message);
                } else {
                    listener.onSuccess(new ArrayList<>(products));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
