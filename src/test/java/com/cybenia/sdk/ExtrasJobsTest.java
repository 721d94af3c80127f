/*
 * Checks the demo's jobs beyond login by tapping its buttons by view id on a fresh Phone started
 * in demo mode. After each tap the tests wait with passUntil. Tests that need a user call login
 * first. Where a channel SDK must be watched, the test replaces a field of ThirdPartySdkManager
 * with a java.lang.reflect.Proxy that records the calls. A finally block puts the old value back,
 * so later tests see the manager unchanged. The tests read results from the server's recorded
 * requests, the event lists of AppsFlyerLib and FirebaseAnalytics, ShadowLog, ShadowToast and the
 * views on screen.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.activate.ActivateManager;
import app.state.InitResultInfo;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.user.ThirdPartySdkManager;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.channel.ApplicationSdk;
import com.cybenia.user.channel.ReviewSdk;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.cybenia.user.view.ui.floatwindow.FloatWindowManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import stubs.phone.Phone;

/** The demo's other jobs: role reports, Extend, review, binding, head portrait, products, float window, events, splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the head portrait and places the float window as a phone does
public class ExtrasJobsTest {
    /**
     * Upper bound for every passUntil. The tests assert its result, so a condition still unmet
     * after 20 seconds fails the test.
     */
    private static final long WAIT = 20000;
    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start("demo");
    }

    @After
    public void close() {
        phone.close();
    }

    /**
     * Logs in as a guest and waits until both conditions hold: MainActivity is back on top and
     * AldTempData reports a login. The screen alone is not enough.
     */
    private void login() throws Exception {
        phone.guest();
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity && AldTempData.getInstance().isLogin, WAIT));
    }

    /**
     * Counts the server's recorded requests on one path. Tests compare a count taken before an
     * action with one taken after.
     */
    private long count(String path) {
        return phone.server().requests.stream().filter(r -> r.path.equals(path)).count();
    }

    private boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Relies on the "-" that text returns when the view is not on screen. An empty text therefore
     * still counts as shown.
     */
    private boolean shown(String id) {
        return !text(id).equals("-");
    }

    /** The text of the visible view, "" if it has none, "-" if it is not on the screen. */
    private String text(String id) {
        try {
            // phone.find throws when no visible view has that id, and the catch below turns that
            // into "-".
            return phone.find(id) instanceof TextView ? ((TextView) phone.find(id)).getText().toString() : "";
        } catch (Exception gone) {
            return "-";
        }
    }

    @Test
    public void roleReportsReachTheServerEachWithItsOwnEventAndTheRoleIsKept() throws Exception {
        login();
        // Keeps the sizes of both event lists before the taps, so the subList checks below see
        // only the events this test added.
        List<String> af = AppsFlyerLib.getInstance().events, fb = FirebaseAnalytics.getInstance(null).events;
        int a = af.size(), f = fb.size();
        phone.tap("app_external_role_create");
        phone.tap("app_external_role_login");
        // Right after the tap the role/login request is not yet recorded, because the report goes
        // out asynchronously. The next line waits for it.
        assertNull(phone.server().last("role/login"));
        assertTrue(phone.passUntil(() -> phone.server().last("role/login") != null, WAIT));
        phone.tap("app_external_role_up_level");
        assertTrue(phone.passUntil(() -> phone.server().last("role/level") != null, WAIT));
        // Logout must send nothing. The request count is kept here and compared again after 300
        // ms.
        int requests = phone.server().requests.size();
        phone.tap("app_external_role_logout");
        phone.pass(300);

        assertEquals(requests, phone.server().requests.size());
        assertNotNull(phone.server().last("role/add"));
        JSONObject level = phone.server().last("role/level").params;
        assertEquals(AldGameManger.getInstance().getUid(), level.getString("user_id"));
        assertEquals("123456", level.getString("role_id"));
        assertEquals("roleNameroleId", level.getString("role_name"));
        assertEquals("遊戲服務器1", level.getString("server_name"));
        // Only role create and role login add AppsFlyer events, while Firebase gets one event for
        // each of the three reports, level up included.
        assertEquals(Arrays.asList("createdRole", "loginRole"), af.subList(a, af.size()));
        assertEquals(Arrays.asList("sign_up", "login", "level_up"), fb.subList(f, fb.size()));
        // The last role reported stays in AldTempData with its id.
        assertEquals("123456", AldTempData.getInstance().roleData.getRoleId());
    }

    @Test
    public void extendFunctionsReachTheChannelSdkWithTheShareData() throws Exception {
        ThirdPartySdkManager sdks = UserSdkImpl.getInstance().sdkManager;
        // Keeps the manager's current facebookSdk so the proxy can forward to it and the finally
        // block can restore it.
        ApplicationSdk absent = sdks.facebookSdk;
        List<Object[]> calls = new ArrayList<>();
        sdks.facebookSdk = (ApplicationSdk) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ApplicationSdk.class},
                (proxy, method, args) -> {
                    // Records the method name and args[1]. It records args[2] only when the call
                    // has more than three arguments, otherwise null. Each call is then forwarded
                    // to the kept SDK, so the demo's behaviour is unchanged.
                    calls.add(new Object[]{method.getName(), args[1], args.length > 3 ? args[2] : null});
                    return method.invoke(absent, args);
                });
        try {
            phone.tap("app_external_share_");
            phone.tap("app_external_share_image");
            // The two share taps give exactly two recorded calls. The wait is needed because the
            // image share fetches a picture first.
            assertTrue(phone.passUntil(() -> calls.size() == 2, WAIT));
            phone.tap("app_external_fans_home");
            assertEquals("331sdk null , please check", ShadowToast.getTextOfLatestToast());
            // The toast count is kept here so the next check can show that the app store tap adds
            // no toast and only logs its success.
            int toasts = ShadowToast.shownToastCount();
            phone.tap("app_external_appstore");

            assertEquals(toasts, ShadowToast.shownToastCount());
            assertTrue(logged("ald_test", "跳转到appstore-成功"));
            // By the end the proxy has seen three calls. The first two carry the share text built
            // from two lines. The third has no text, because it came with three or fewer
            // arguments.
            assertEquals(3, calls.size());
            String text = "Come and play\nJoin me in the game";
            assertEquals(Arrays.asList("openPaymentWithOrder", "http://127.0.0.1:18080/page/share", text), Arrays.asList(calls.get(0)));
            assertTrue(calls.get(1)[1] instanceof Bitmap);
            assertEquals(text, calls.get(1)[2]);
            assertEquals(Arrays.asList("openPayment", "http://127.0.0.1:18080/page/fans", null), Arrays.asList(calls.get(2)));
        } finally {
            // Restoring the field in finally keeps the proxy from leaking into other tests, even
            // when an assertion above fails.
            sdks.facebookSdk = absent;
        }
    }

    @Test
    public void shareImageThatCannotBeFetchedShowsOneToast() throws Exception {
        login();
        phone.pass(100);
        // Points the share image at an address the test cannot fetch, so the image share must
        // fail.
        InitResultInfo.getInstance().shareImage = "http://cdn.example.com/share.png";
        int toasts = ShadowToast.shownToastCount();
        phone.tap("app_external_share_image");
        // Waits for the first new toast, then gives 100 ms more. Exactly one toast must appear,
        // and it must carry the image error text.
        assertTrue(phone.passUntil(() -> ShadowToast.shownToastCount() > toasts, WAIT));
        phone.pass(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(phone.top().getString(com.poke.eamonn.R.string.ald_image_info_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewAsksTheStoreSdkAsShowAppraiseSays() throws Exception {
        ThirdPartySdkManager sdks = UserSdkImpl.getInstance().sdkManager;
        ReviewSdk absent = sdks.googleSdk;
        List<Object> reviews = new ArrayList<>();
        sdks.googleSdk = (ReviewSdk) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ReviewSdk.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("review")) reviews.add(args[0]);
                    // Answers true only to exist, so the demo sees the store SDK as present. Any
                    // other method gets false, which a void method ignores. Each review call's
                    // first argument is recorded.
                    return method.getName().equals("exist");
                });
        try {
            phone.tap("reviews");
        } finally {
            // The field is restored before asserting, so a failed assertion cannot leave the proxy
            // in place.
            sdks.googleSdk = absent;
        }
        // the server's show_appraise is 1: the review opens without delaying to the store
        assertEquals(Arrays.asList(false), reviews);
    }

    @Test
    public void bindAccountListsBindsAndBindsAnEmailWithTheServersAnswer() throws Exception {
        login();
        // Counts get_binds requests before opening the page, so the wait below needs a new
        // request.
        long binds = count("user/get_binds");
        phone.tap("ald_bind_user");
        assertTrue(phone.passUntil(() -> phone.top() instanceof AccountBindActivity && count("user/get_binds") > binds, WAIT));
        phone.tap("ald_user_email_bind");
        // Without the privacy checkbox ticked, the email bind is refused with this toast, and the
        // email form never opens.
        assertEquals("請先閱讀並勾選《隱私政策》", ShadowToast.getTextOfLatestToast());
        assertFalse(shown("ald_email_email"));
        phone.tap("ald_user_bind_check");
        phone.tap("ald_user_email_bind");
        phone.pass(100);
        phone.type("ald_email_email", "bind@example.com");
        phone.type("ald_email_pwd", "secret1");
        phone.tap("ald_email_getcode");
        // The code button turns into its countdown label, with a seconds count in the fifties.
        // This shows the send went through and the timer is running.
        assertTrue(phone.passUntil(() -> text("ald_email_getcode").matches("等待5\\d秒"), WAIT));
        // Chooses a code sure to differ from the server's: 111111 when the server's code is
        // 000000, otherwise 000000.
        phone.type("ald_email_code", "000000".equals(phone.server().emailCode("bind@example.com")) ? "111111" : "000000");
        phone.tap("ald_email_enter");
        assertTrue(phone.passUntil(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), WAIT));
        phone.type("ald_email_code", phone.server().emailCode("bind@example.com"));
        phone.tap("ald_email_enter");
        // The email row's label gains its bound suffix only after the server accepts the right
        // code.
        assertTrue(phone.passUntil(() -> text("ald_user_email_bind_txt").endsWith("（已綁定）"), WAIT));
        assertEquals("bind success", ShadowToast.getTextOfLatestToast());
        JSONObject bind = phone.server().last("user/bind_email").params;
        // The server received the password as it was typed, so the request's encryption
        // round-trips it.
        assertEquals("secret1", bind.getString("password"));

        // The guest mode button on the bind page leads back to MainActivity.
        phone.tap("ald_user_bind_guest_mode");
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
    }

    @Test
    public void headPortraitComesBackFromTheGalleryAndFromTheCamera() throws Exception {
        login();
        ImageView head = (ImageView) phone.find("head_image");
        // Runs once for the gallery and once for the camera. The picture is cleared first, so a
        // non-null drawable afterwards proves that this source delivered a new one.
        for (String source : new String[]{"ald_selector_photo", "ald_selector_camera"}) {
            head.setImageDrawable(null);
            phone.tap("head_image1");
            assertTrue(phone.passUntil(() -> shown(source), WAIT));
            phone.tap(source);
            assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
            assertNotNull(source, head.getDrawable());
        }
        // Each source logs one media path under the headPortrait tag, which gives two in all.
        assertEquals(2, ShadowLog.getLogsForTag("ald_game headPortrait").stream()
                .filter(log -> log.msg.startsWith("/external/images/media/")).count());

        // the camera's permission held and the gallery's taken back in the settings: the camera still answers
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        phone.tap("head_image1");
        assertTrue(phone.passUntil(() -> shown("ald_selector_camera"), WAIT));
        phone.tap("ald_selector_camera");
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
        // The last intent the phone sent out of the app is the camera capture. Taking back the
        // gallery permission did not stop the camera path.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside.get(phone.outside.size() - 1).getAction());

        // a camera that answers with no thumbnail: the sheet closes and no picture is shown
        head.setImageDrawable(null);
        phone.tap("head_image1");
        assertTrue(phone.passUntil(() -> shown("ald_selector_camera"), WAIT));
        phone.tap("ald_selector_camera");
        Activity sheet = phone.top();
        // The camera is started for a result with request code 1. The test answers that request
        // itself instead of letting the phone do it.
        assertEquals(1, shadowOf(sheet).getNextStartedActivityForResult().requestCode);
        shadowOf(sheet).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
        // The cleared picture stays empty after that answer.
        assertNull(head.getDrawable());
    }

    @Test
    public void productDetailsComeFromTheStoreAndAStoreFailureReachesTheGame() throws Exception {
        phone.tap("product_details");
        assertTrue(phone.passUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), WAIT));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists both store products in the form their toString gives.
        assertEquals("[skuDetails{productId='momez.6.rustore', currency='99 RUB', currencyCode='RUB'}, "
                + "skuDetails{productId='momez.30.rustore', currency='499 RUB', currencyCode='RUB'}]", shadowOf(dialog).getMessage().toString());

        List<Object> failure = new ArrayList<>();
        // Makes the next billing call fail with code 3 and this message. The game's callback must
        // receive both unchanged.
        RuStoreBillingClient.failNext(3, "store unavailable");
        GameSdkImpl.getInstance().productDetails(new AldGameManger.ProductDetailsCallback() {
            @Override
            public void success(List<ProductDetails> productDetails) {
                // A success also lands in the list, so reaching the wrong branch makes the
                // assertion below fail.
                failure.add(productDetails);
            }

            @Override
            public void failure(int errorCode, String message) {
                failure.addAll(Arrays.asList(errorCode, message));
            }
        });
        phone.pass(100);
        assertEquals(Arrays.asList(3, "store unavailable"), failure);
    }

    @Test
    public void floatMenuOpensCustomerServiceBindingAndSwitchAccount() throws Exception {
        login();
        // The float button is checked right after a role login.
        phone.tap("app_external_role_login");
        assertTrue(shown("ald_float_bt"));
        try {
            openFloatMenu();
            phone.tap("ald_float_customer_serices");
            assertTrue(phone.passUntil(() -> phone.top() instanceof WebviewPageActivity, WAIT));
            String page = shadowOf((WebView) phone.findWebView()).getLastLoadedUrl();
            // The customer service page is loaded with an "?&p=" query appended to its base
            // address.
            assertTrue(page, page.startsWith(Constants.CUSTOMER_SERVICE_URL + "?&p="));

            // the page reads the user through KKKSDK; another site, reached by a link after typing in a field, does not
            WebView web = (WebView) phone.findWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The page's JavaScript bridge is registered under the name KKKSDK.
            WebviewPageActivity.UserInfoBridge bridge = (WebviewPageActivity.UserInfoBridge) shadowOf(web).getJavascriptInterface("KKKSDK");
            // When the service page starts loading, the bridge hands out the user's JSON, with a
            // guest name.
            client.onPageStarted(web, page, null);
            assertTrue(bridge.getUserInfo().contains("\"userName\":\"guest"));
            // A page that can go back plus a hit test on an edit field make the link count as one
            // followed after typing. The client takes over such a link and loads it itself.
            shadowOf(web).setCanGoBack(true);
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
            assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/"));
            assertEquals("https://other.example/", shadowOf(web).getLastLoadedUrl());
            client.onPageStarted(web, "https://other.example/", null);
            // Once another site starts loading, the bridge returns an empty string.
            assertEquals("", bridge.getUserInfo());

            // the page's file input: two pictures from the photo picker, then a pick given up
            Activity pageScreen = phone.top();
            List<Integer> picked = new ArrayList<>();
            Intent two = new Intent();
            two.setClipData(ClipData.newRawUri(null, Uri.parse("content://media/external/images/media/1")));
            two.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/2")));
            // The first answer is an intent with two URIs in its ClipData and RESULT_OK. The
            // second is no intent with RESULT_CANCELED. The chooser callback therefore gets 2
            // files, then 0.
            for (Intent answer : new Intent[]{two, null}) {
                shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> picked.add(files.length), null);
                assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(pageScreen).peekNextStartedActivityForResult().intent.getAction());
                // peek leaves the started activity in the queue, while get removes it. Each round
                // therefore answers its own pick, and the next round starts clean.
                shadowOf(pageScreen).callOnActivityResult(shadowOf(pageScreen).getNextStartedActivityForResult().requestCode,
                        answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            }
            assertEquals(Arrays.asList(2, 0), picked);
            phone.tap("gowan_close");
            assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));

            openFloatMenu();
            phone.tap("ald_float_bind_account");
            assertTrue(phone.passUntil(() -> phone.top() instanceof AccountBindActivity, WAIT));
            phone.tap("ald_user_bind_guest_mode");
            assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));

            openFloatMenu();
            phone.tap("ald_float_switch_accout");
            assertTrue(phone.passUntil(() -> phone.top() instanceof SwitchAccountActivity, WAIT));
            assertFalse(shown("ald_float_bt"));
        } finally {
            // Resets the switch-account flag on the shared AldTempData, so it does not carry into
            // other tests.
            AldTempData.getInstance().isSwitchAccountLogin = false;
        }
    }

    private void openFloatMenu() throws Exception {
        // A drag of zero distance acts as a tap on the float button and opens the menu when it is
        // not already open.
        if (!shown("ald_float_main")) phone.drag("ald_float_bt", 0, 0);
        assertTrue(shown("ald_float_main"));
    }

    @Test
    public void showFloatShowsTheHiddenFloatButton() throws Exception {
        login();
        FloatWindowManager.getInstance().hideFloatWindow();
        assertFalse(shown("ald_float_bt"));
        // showFloat brings back a float button that was hidden, with no new role login.
        UserSdkImpl.getInstance().showFloat(phone.top());
        phone.pass(100);
        assertTrue(shown("ald_float_bt"));
    }

    @Test
    public void floatButtonDraggedOntoTheTopStripIsRemoved() throws Exception {
        login();
        // Dragging the button 1000 px up puts it on the top strip, and that removes it from the
        // screen.
        phone.drag("ald_float_bt", 0, -1000);
        phone.pass(100);
        assertFalse(shown("ald_float_bt"));
    }

    @Test
    public void eventsReachAppsFlyerAndFirebaseAndActivationRunsOnce() throws Exception {
        List<String> af = AppsFlyerLib.getInstance().events, fb = FirebaseAnalytics.getInstance(null).events;
        int a = af.size();
        login();
        // Logging in adds the SDK's own login event to AppsFlyer.
        assertTrue(af.subList(a, af.size()).contains("sdk send login data"));
        a = af.size();
        int f = fb.size();
        // Two rounds: tutorial_done with false arrives once, level_5 with true arrives twice. The
        // last argument therefore decides whether the same event may be sent again.
        for (int i = 0; i < 2; i++) {
            AldGameManger.getInstance().trackEvent(phone.top(), "tutorial_done", "{}", false);
            AldGameManger.getInstance().trackEvent(phone.top(), "level_5", "{}", true);
        }
        assertEquals(Arrays.asList("tutorial_done", "level_5", "level_5"), af.subList(a, af.size()));
        assertEquals(Arrays.asList("tutorial_done", "level_5", "level_5"), fb.subList(f, fb.size()));

        long activations = count("log/active");
        // Activation already ran at start, so asking again adds no log/active request.
        ActivateManager.getInstance(phone.top()).activateIfNeeded();
        phone.pass(300);
        assertEquals(activations, count("log/active"));
    }

    @Test
    public void deviceLabelShowsModelAndMakerAndTheCrashButtonThrows() throws Exception {
        assertEquals("model：" + Build.MODEL + "  厂商：" + Build.MANUFACTURER, ((TextView) phone.find("device_name")).getText().toString());
        // The crash button's RuntimeException escapes through phone.tap with its message intact.
        RuntimeException crash = assertThrows(RuntimeException.class, () -> phone.tap("test_firebase"));
        assertEquals("Test Crash", crash.getMessage());
    }

    @Test
    public void splashStartsTheGameActivityNamedInItsMetaData() throws Exception {
        // Closes the demo phone before starting a splash phone, so only one runs at a time.
        phone.close();
        phone = Phone.start("splash");
        assertTrue(shown("app_external_login"));
    }
}
