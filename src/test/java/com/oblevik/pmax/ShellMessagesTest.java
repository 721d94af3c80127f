/*
 * Starts the H5 shell and drives it with JS messages, as the page posts them to the native bridge,
 * checking the answer the shell evaluates back into the page. toJs parses the last script the
 * WebView evaluated, await polls it until its msg matches, and send posts a message and then does
 * that wait. Login goes through the SDK's login screen. Pay, role reports, bind, exit and openUrl
 * are checked through the top activity, the server's last request per path, outgoing intents or
 * log lines. The last test calls the WebViewClient's shouldInterceptRequest directly to see which
 * URLs are served from assets.
 */
package com.oblevik.pmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PayTypeDialogActivity;
import com.poke.eamonn.R;

import java.lang.reflect.Proxy;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.phone.Phone;

/** The H5 shell's start, its JS messages through NativeJsBridge, each from the shell's start, and the web view's asset interception. */
@RunWith(RobolectricTestRunner.class)
public class ShellMessagesTest {
    private static final long WAIT = 20000;
    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start("h5");
    }

    @After
    public void close() {
        phone.close();
    }

    /** The message the shell last handed to the page's callJS. */
    private JSONObject toJs() throws Exception {
        String js = shadowOf((WebView) phone.findWebView()).getLastEvaluatedJavascript();
        // The script has the form callJS("<escaped json>"). Cutting the 7 characters of callJS(
        // and the closing parenthesis leaves a string literal; reading it as element 0 of a JSON
        // array removes the escaping. For example, callJS("{\"msg\":\"lang\"}") yields
        // {"msg":"lang"}. When nothing was evaluated yet, an empty object makes optString("msg")
        // return "".
        return js == null ? new JSONObject() : new JSONObject(new JSONArray("[" + js.substring(7, js.length() - 1) + "]").getString(0));
    }

    /** Sends the message as the page's JS does and waits for the shell's answer named reply. */
    private JSONObject send(String json, String reply) throws Exception {
        phone.js(json);
        return await(reply);
    }

    private JSONObject await(String reply) throws Exception {
        // The supplier cannot throw checked exceptions, so any parse failure is rethrown unchecked
        // and ends the poll.
        assertTrue(phone.passUntil(() -> {
            try {
                return toJs().optString("msg").equals(reply);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, WAIT));
        return toJs();
    }

    /** Logs in on the login screen the start opened, back to the shell. */
    private void login() throws Exception {
        phone.guest();
        assertTrue(phone.passUntil(() -> phone.top() instanceof MainActivity, WAIT));
    }

    private long handled() {
        // Counts log lines under gys that start with the bridge's handler prefix, so a test can
        // see whether a message was handled at all.
        return ShadowLog.getLogsForTag("gys").stream().filter(log -> log.msg.startsWith("game_sendToNative")).count();
    }

    private String role(String action, int level) {
        // The level goes in as a string, so each report's role_level shows which action reached
        // which server path.
        return "{\"msg\":\"reportDatas\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"" + level
                + "\",\"vipLevel\":\"0\",\"coin\":\"5\",\"userId\":\"u\",\"action\":\"" + action + "\"}";
    }

    @Test
    public void initSuccessLoadsTheGame() throws Exception {
        assertTrue(phone.server().last("init/index") != null);
        String url = shadowOf((WebView) phone.findWebView()).getLastLoadedUrl();
        // The game page must be index.html with a pack_version and a v parameter, and no second
        // question mark.
        assertTrue(url, url.matches(".*/index\\.html\\?pack_version=[^?]*&v=[^?]*"));
    }

    @Test
    public void progressRunsAndStartShowsTheGame() throws Exception {
        ProgressBar bar = MainActivity.instance.findViewById(com.cybenia.sdk.R.id.progress_bar);
        // Progress must move past 1 before start, showing the load bar runs before the game is
        // shown.
        assertTrue(phone.passUntil(() -> bar.getProgress() > 1, WAIT));
        // start is answered with stateMark carrying sdk_init_success. After it the web view shows,
        // and the background image and bar are hidden.
        assertEquals("sdk_init_success", send("{\"msg\":\"start\"}", "stateMark").getString("key"));
        assertEquals(View.VISIBLE, MainActivity.instance.findViewById(R.id.MyWebview).getVisibility());
        assertEquals(View.GONE, MainActivity.instance.findViewById(R.id.img_bg).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void loginSendsOnLoginAndLogoutSendsOnLogout() throws Exception {
        // The screen on top at start may already be a login screen, so the wait is for a different
        // LoginActivity opened by the login message.
        Activity first = phone.top();
        phone.js("{\"msg\":\"login\"}");
        assertTrue(phone.passUntil(() -> phone.top() instanceof LoginActivity && phone.top() != first, WAIT));
        phone.guest();
        JSONObject onLogin = await("onLogin");
        AldUserData user = AldUserData.getInstance();
        // The four fields are joined and compared at once, so any mismatch in uid, sign, timestamp
        // or username fails.
        assertEquals(user.getUserId() + user.getSign() + user.getTimestamp() + user.getUserName(),
                onLogin.getString("uid") + onLogin.getString("sign") + onLogin.getString("timestamp") + onLogin.getString("username"));
        assertTrue(onLogin.getString("lang").length() > 0);
        send("{\"msg\":\"logout\"}", "onLogout");
    }

    @Test
    public void onLoginCarriesANameWithAQuote() throws Exception {
        String name = "jo\"e@test.io"; // an e-mail account name, as typed
        // The account's third field is the quoted name, and the login below types that name rather
        // than joe01.
        phone.server().addAccount("joe01", "pass123", name);
        try {
            phone.tap("gowan_login_auto_change_account"); // the auto login of the session an earlier test kept
        } catch (IllegalArgumentException noAutoLogin) {
            // the main login page shows at once
        }
        phone.tap("ald_login_account_fast_register");
        // Switches the register page to the existing-account login, where the password is typed.
        phone.tap("ald_existing_account");
        phone.type("ald_login_account_username", name);
        phone.type("ald_login_account_password", "pass123");
        phone.tap("ald_login_pwd_confirm");
        JSONObject onLogin = await("onLogin");
        // The quote must survive into onLogin's username, which exercises the escaping of the
        // callJS message.
        assertEquals(AldUserData.getInstance().getUserId() + " " + name, onLogin.getString("uid") + " " + onLogin.getString("username"));
        send("{\"msg\":\"logout\"}", "onLogout"); // no session of this server's account is kept for the next test
    }

    @Test
    public void payTakesTheOrderToThePaySheetAndChannel() throws Exception {
        login();
        // callback_info and the cp order and product ids in this message must appear unchanged in
        // the make_order request.
        phone.js("{\"msg\":\"pay\",\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"s1\",\"product_id\":\"momez.1\","
                + "\"productName\":\"gems\",\"productDesc\":\"gems\",\"orderID\":\"cp-1\",\"vipLev\":\"0\",\"callback_info\":\"x\",\"callbackUrl\":\"\",\"money\":\"0.2\"}");
        assertTrue(phone.passUntil(() -> phone.top() instanceof PayTypeDialogActivity
                && ((TextView) phone.top().findViewById(R.id.ald_pay_money)).length() > 0, WAIT));
        phone.tap("ald_rustore");
        assertTrue(phone.passUntil(() -> phone.server().last("pay/make_order") != null, WAIT));
        JSONObject order = phone.server().last("pay/make_order").params;
        assertEquals("r1 cp-1 momez.1 x", order.getString("role_id") + " " + order.getString("cp_order_id") + " "
                + order.getString("cp_product_id") + " " + order.getString("callback_info"));
    }

    @Test
    public void roleReportsGoToTheirServerPaths() throws Exception {
        login();
        phone.js(role("create", 1));
        phone.js(role("enter", 2));
        phone.js(role("level", 3));
        phone.js(role("logout", 4));
        // role/level is awaited first, then role/add and role/login. The joined levels "123" tie
        // create to role/add, enter to role/login and level to role/level. The logout report is
        // checked through the sdkcore log instead.
        assertTrue(phone.passUntil(() -> phone.server().last("role/level") != null, WAIT));
        assertTrue(phone.passUntil(() -> phone.server().last("role/add") != null && phone.server().last("role/login") != null, WAIT));
        assertEquals("123", phone.server().last("role/add").params.getString("role_level")
                + phone.server().last("role/login").params.getString("role_level") + phone.server().last("role/level").params.getString("role_level"));
        assertTrue(ShadowLog.getLogsForTag("sdkcore").stream().anyMatch(log -> log.msg.equals("****角色登出统计**")));
    }

    @Test
    public void bindOpensAccountBinding() throws Exception {
        login();
        phone.js("{\"msg\":\"bind\"}");
        assertTrue(phone.passUntil(() -> phone.top() instanceof AccountBindActivity, WAIT));
    }

    @Test
    public void backAsksAndExitGameClosesTheShell() throws Exception {
        login();
        phone.back();
        phone.pass(200);
        // Back asks with the gys_exit_game text. A second back is pressed before exitGame raises
        // the exit dialog, whose action button ends the shell.
        assertEquals(phone.top().getString(R.string.gys_exit_game), ((TextView) phone.find("message")).getText().toString());
        phone.back();
        phone.js("{\"msg\":\"exitGame\"}");
        phone.pass(200);
        phone.tap("gowan_dialog_action");
        assertTrue(phone.passUntil(() -> phone.top() == null, WAIT));
    }

    @Test
    public void nonJsonIsIgnoredAndLangAnswersGysLang() throws Exception {
        long before = handled();
        phone.js("not json");
        phone.pass(200);
        // A non-JSON message must add no handler log line.
        assertEquals(before, handled());
        assertEquals(phone.top().getString(R.string.gys_lang), send("{\"msg\":\"lang\"}", "lang").getString("lang"));
    }

    @Test
    public void openUrlStartsAView() throws Exception {
        phone.js("{\"msg\":\"openUrl\",\"url\":\"http://127.0.0.1:18080/page/fans\"}");
        assertTrue(phone.passUntil(() -> !phone.outside.isEmpty(), WAIT));
        Intent view = phone.outside.get(phone.outside.size() - 1);
        // Action and data are joined so a single comparison checks both.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18080/page/fans", view.getAction() + " " + view.getData());
    }

    @Test
    public void sdkEventGoesToTrackEvent() throws Exception {
        // nanoTime makes the action unique, so an event left in the shared list by an earlier test
        // cannot satisfy the poll.
        String action = "h5_event_" + System.nanoTime();
        phone.js("{\"msg\":\"sdkEvent\",\"action\":\"" + action + "\"}");
        assertTrue(phone.passUntil(() -> AppsFlyerLib.getInstance().events.contains(action), WAIT));
    }

    @Test
    public void folderRequestsComeFromAssetsOthersFromTheNetwork() throws Exception {
        WebView web = (WebView) phone.findWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The folder is the loaded URL up to index.html, and asset lookups are relative to it.
        String folder = url.substring(0, url.indexOf("index.html"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's own URL is answered from assets as text/html, and the page contains
        // window.callJS.
        WebResourceResponse page = client.shouldInterceptRequest(web, request(url));
        assertEquals("text/html", page.getMimeType());
        assertTrue(new Scanner(page.getData()).useDelimiter("\\A").next().contains("window.callJS"));
        // A file under the folder that is not in assets, and a URL outside the folder, both get
        // null, leaving the WebView to fetch them from the network.
        assertNull(client.shouldInterceptRequest(web, request(folder + "packs/absent.json")));
        assertNull(client.shouldInterceptRequest(web, request("http://127.0.0.1:18080/index.html")));
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers only getUrl; every other method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }
}
