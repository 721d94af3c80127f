/*
 * Runs the demo's pay button through the pay sheet and each payment row. The game's SDK callback
 * is wrapped so the arguments of onPayFinished land in payResult. Each test first logs in as guest
 * and waits for MainActivity. payButton then wraps the pay callback so every result is also
 * appended to paid. Order contents are read from the last request the phone's server got on each
 * path, and channels that leave the app show up as intents in phone.outside. MyCard and RuStore
 * are told with payNext to approve the next purchase; the tests without that call expect an unpaid
 * message.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.crypto.CipherFacade;
import app.crypto.EncodingUtil;

import com.cybenia.api.ApiClient;
import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.order.OrderManager;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import stubs.phone.Phone;
import tw.com.mycard.sdk.libs.MyCardPay;

/** The demo's pay button through the pay sheet and each channel, against the game-server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Longest time in milliseconds that each passUntil poll waits before the assertion fails.
     */
    private static final long WAIT = 20000;
    private Phone phone;
    /** The arguments of the game's onPayFinished, once called. */
    private Object[] payResult;
    /** What the pay button's callback got. */
    private final List<Boolean> paid = new ArrayList<>();

    @Before
    public void start() throws Exception {
        phone = Phone.start("demo");
        AldGameManger.SDKCallback game = GameSdkImpl.getInstance().mSdkCallback;
        // Every callback method is forwarded to the original, so the game still sees each call;
        // only onPayFinished is copied out.
        GameSdkImpl.getInstance().mSdkCallback = (AldGameManger.SDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AldGameManger.SDKCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayFinished")) payResult = args;
                    return method.invoke(game, args);
                });
        // Guest login from the start screen, so every test begins on MainActivity with a session.
        phone.guest();
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
    }

    @After
    public void close() {
        phone.close();
    }

    /** Taps the demo's pay button for the product, recording what its callback gets. */
    private void payButton(String productId) throws Exception {
        phone.type("app_external_pay", productId);
        phone.tap("app_external_pay_button");
        AldGameManger.AldPayCallback game = GameSdkImpl.getInstance().mPayCallback;
        // Each result is appended to paid before it is forwarded, so assertPaid can require
        // exactly one call carrying true.
        GameSdkImpl.getInstance().mPayCallback = success -> {
            paid.add(success);
            game.payResult(success);
        };
    }

    /** Taps the demo's pay button for the product and waits for the sheet with its amount. */
    private void sheet(String productId) throws Exception {
        payButton(productId);
        // The sheet counts as ready only once its amount text is filled, because the amount
        // arrives after the sheet opens.
        assertTrue(phone.passUntil(() -> phone.top() instanceof PayTypeDialogActivity
                && ((TextView) phone.top().findViewById(com.poke.eamonn.R.id.ald_pay_money)).length() > 0, WAIT));
    }

    private void pick(String row, BooleanSupplier done) throws Exception {
        phone.tap(row);
        // The row is tapped once; done is then polled until it holds or WAIT runs out.
        assertTrue(phone.passUntil(done, WAIT));
    }

    private JSONObject unified() {
        // Parameters of the newest pay/unified_order request, which is the order the tapped row
        // made.
        return phone.server().last("pay/unified_order").params;
    }

    /**
     * Checks four things together: the server marks the order paid, the game's onPayFinished got
     * true, the game got this order id and amount (within 0.001), and the pay callback ran once
     * with true.
     */
    private void assertPaid(String orderId, double amount) {
        assertTrue(phone.server().isPaid(orderId));
        assertEquals(true, payResult[0]);
        assertEquals(orderId, ((OrderInfo) payResult[1]).getAldOrderId());
        assertEquals(amount, ((OrderInfo) payResult[1]).getAmount(), 0.001);
        assertEquals(Arrays.asList(true), paid);
    }

    @Test
    public void emptyProductIdShowsToast() throws Exception {
        phone.type("app_external_pay", "");
        phone.tap("app_external_pay_button");
        // 200 ms lets the toast post, and the game must still be on top with no sheet opened.
        phone.pass(200);
        assertEquals("product id is null", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void sheetShowsEnabledRowsAndConvertedAmountAndBackClosesIt() throws Exception {
        sheet("momez.6.rustore");
        for (String row : new String[]{"ald_union_pay_qrcode", "ald_union_pay_online", "ald_mycard_pay", "ald_union_pay_razer",
                "ald_payermax", "misPay4", "misPay11", "ald_rustore", "ald_paypal"}) {
            // Each enabled row must be present on the sheet.
            phone.find(row);
        }
        // For momez.6.rustore the sheet shows 32 TWD. The same product later reports 32 through
        // MyCard and 0.99 through RuStore.
        assertEquals("32 TWD", ((TextView) phone.find("ald_pay_money")).getText().toString());
        phone.back();
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
    }

    @Test
    public void unionPayOnlineOpensTheSignedUnifiedOrderPage() throws Exception {
        sheet("momez.6.rustore");
        pick("ald_union_pay_online", () -> phone.top() instanceof WebviewPageActivity);
        String url = phone.top().getIntent().getStringExtra("webview_url");
        assertTrue(url.startsWith("http://127.0.0.1:18080/pay/unified_order?"));
        // Fetching the page URL from the server must answer code 0, which is the check that the
        // signed query is accepted.
        assertTrue(new Scanner(new URL(url).openStream()).nextLine().contains("\"code\":0"));
        assertEquals("chinag_on", unified().getString("pay_type"));
    }

    @Test
    public void unionPayQrCodeOrdersAndClosesTheSheet() throws Exception {
        sheet("momez.6.rustore");
        // The QR-code row orders and closes the sheet, leaving the game on top instead of opening
        // a page.
        pick("ald_union_pay_qrcode", () -> phone.top() instanceof MainActivity);
        assertEquals("chinag_ewm", unified().getString("pay_type"));
    }

    @Test
    public void razerOpensThePaymentPage() throws Exception {
        sheet("momez.6.rustore");
        pick("ald_union_pay_razer", () -> phone.top() instanceof WebviewPageActivity);
        // The payment page URL carries the order id that the unified order request sent.
        assertEquals("http://127.0.0.1:18080/pay/page/razer?order_id=" + unified().getString("order_id"),
                phone.top().getIntent().getStringExtra("webview_url"));
    }

    @Test
    public void payerMaxOpensTheRedirectPage() throws Exception {
        sheet("momez.6.rustore");
        pick("ald_payermax", () -> phone.top() instanceof WebviewPageActivity);
        assertEquals("http://127.0.0.1:18080/pay/page/payer_max?order_id=" + unified().getString("order_id"),
                phone.top().getIntent().getStringExtra("webview_url"));
    }

    @Test
    public void misOpensThePaymentUrlWithType4UnderAnAmountOf5000() throws Exception {
        // momez.1 orders 3200.00, which is under 5000, so payment type 4 is expected.
        // momez.6.rustore is then expected to take type 11.
        sheet("momez.1");
        pick("misPay11", () -> phone.outside.size() == 1);
        assertEquals("3200.00", unified().getString("amount_pay"));
        assertEquals("4", unified().getString("payment_type"));
        sheet("momez.6.rustore");
        // The second MIS payment adds a second outside intent, and that one is inspected below.
        pick("misPay11", () -> phone.outside.size() == 2);
        assertEquals("11", unified().getString("payment_type"));
        Intent view = phone.outside.get(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/pay/page/mis?order_id=" + unified().getString("order_id") + "&payment_type=11",
                view.getDataString());
        // The MIS page opens outside the app, so the game stays on top.
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void payPalOpensACustomTab() throws Exception {
        sheet("momez.6.rustore");
        pick("ald_paypal", () -> phone.outside.size() == 1);
        Intent tab = phone.outside.get(0);
        // The Custom Tabs session extra marks this view intent as a custom tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals("http://127.0.0.1:18080/pay/page/paypal?order_id=" + unified().getString("order_id"), tab.getDataString());
    }

    @Test
    public void myCardUnpaidShowsTheMessageAndReportsNothing() throws Exception {
        sheet("momez.6.rustore");
        // Without payNext the purchase ends unpaid and only this message appears.
        pick("ald_mycard_pay", () -> "MyCard payment not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("my_card", unified().getString("pay_type"));
        // A 500 ms grace period, after which no notify may have reached the server and the game
        // must not have been told anything.
        phone.pass(500);
        assertNull(phone.server().last("notify/mycard_client"));
        assertNull(payResult);
    }

    @Test
    public void myCardPaidIsReportedAndTheGameGetsTheOrder() throws Exception {
        sheet("momez.6.rustore");
        // payNext must come before the row is tapped, so the purchase started by the tap is
        // approved.
        MyCardPay.payNext();
        pick("ald_mycard_pay", () -> payResult != null);
        String orderId = unified().getString("order_id");
        assertEquals(orderId, phone.server().last("notify/mycard_client").params.getString("order_id"));
        assertPaid(orderId, 32);
    }

    @Test
    public void ruStoreUnpaidShowsTheMessageAndReportsNothing() throws Exception {
        sheet("momez.6.rustore");
        pick("ald_rustore", () -> "RuStore purchase cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The product id goes to RuStore unchanged as the purchase.
        assertEquals("momez.6.rustore", RuStoreBillingClient.purchases.get(RuStoreBillingClient.purchases.size() - 1));
        phone.pass(500);
        assertNull(phone.server().last("notify/rustore"));
        assertNull(payResult);
    }

    @Test
    public void ruStorePaidIsReportedAndTheGameGetsTheOrder() throws Exception {
        sheet("momez.6.rustore");
        RuStoreBillingClient.payNext();
        pick("ald_rustore", () -> payResult != null);
        // The RuStore order id reported to the server is the id the game must receive, with amount
        // 0.99.
        assertPaid(phone.server().last("notify/rustore").params.getString("rustore_order_id"), 0.99);
    }

    @Test
    public void orderRefusalShowsTheServerMessage() throws Exception {
        // The sheet's amount may never fill for an unknown product, so the wait is for the
        // conversion request instead.
        payButton("no.such.product");
        assertTrue(phone.passUntil(() -> phone.server().last("pay/currency_convert") != null, WAIT));
        // Toast count before the tap; a larger count means the refusal message has shown.
        int toasts = ShadowToast.shownToastCount();
        pick("ald_union_pay_razer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("product does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals("razer", phone.server().last("pay/make_order").params.getString("pay_type"));
        // The refused make_order leaves no unified order, and both the game and the pay callback
        // get false exactly once.
        assertNull(phone.server().last("pay/unified_order"));
        assertEquals(false, payResult[0]);
        assertEquals(Arrays.asList(false), paid);
    }

    @Test
    public void pendingOrdersAreSentAgainBeforePay() throws Exception {
        // Builds a pending order the way the SDK stores one. The payload is encrypted with a key
        // built from the encoded timestamp repeated twice, then saved under ALD-PENDING for the
        // mycard channel.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String digest = EncodingUtil.encode(ts);
        String p = CipherFacade.encrypt("{\"order_id\":\"ALD-PENDING\",\"auth_code\":\"a\"}", ApiClient.buildSignKey(digest + digest));
        OrderManager.saveOrder(RuntimeEnvironment.getApplication(), "ALD-PENDING", p, ts, "mycard");
        sheet("momez.6.rustore");
        // Opening the sheet must resend the saved order to notify/goole before any new payment.
        assertTrue(phone.passUntil(() -> phone.server().last("notify/goole") != null, WAIT));
        assertEquals("ALD-PENDING", phone.server().last("notify/goole").params.getString("order_id"));
    }
}
