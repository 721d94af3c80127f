/*
 * Tests what the game can do with a session once register() has logged in tester01: logout from
 * the game button, switching account from the game or from the float menu, the next-day login
 * event, and exit through the back key. Results are read from the demo's login and logout log
 * lines, the UserManager session, accounts added to the phone's server beforehand, and the
 * AppsFlyer event list. Native graphics mode is set on the class so the float button's window can
 * be dragged and its menu tapped.
 */
package com.cybenia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.sdk.listener.SdkCallback;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.SwitchAccountActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Logout, switch account and exit, from the demo after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // places the float window as a phone does
public class SessionJobsTest extends DemoOnPhone {

    /**
     * Counts the lines under the ald_game tag that equal this exact text. The tests expect exactly
     * 1 after one logout reaches the game.
     */
    private static long logouts() {
        return ShadowLog.getLogsForTag("ald_game").stream().filter(log -> log.msg.equals("登出成功")).count();
    }

    @Test
    public void logoutReachesTheGameAndItsNextStartShowsTheLoginScreen() throws Exception {
        register("tester01", "pass123");
        phone.tap("app_external_logout");
        assertEquals(1, logouts());
        // The logout must also clear the session the SDK holds, not only notify the game.
        assertNull(UserManager.getInstance().session);
        // The next start must land on the main login page, shown by the guest button being
        // findable, rather than on an auto login.
        phone.home();
        assertTrue(onTop(LoginActivity.class));
        phone.find("ald_login_account_fast_guest");
    }

    @Test
    public void switchAccountFromTheGameLogsInTheOtherAccount() throws Exception {
        // The account is added to the server before the flow, so the password login below can
        // succeed.
        phone.server().addAccount("tester02", "pass456", "");
        register("tester01", "pass123");
        // changeAccount stops tester01's auto login and leaves the account page open for the typed
        // login.
        changeAccount();
        login("tester02", "pass456");
        assertTrue(onTop(MainActivity.class));
        assertTrue(lastLogin().contains("userName='tester02'"));
    }

    @Test
    public void nextDayLoginIsReportedForALoginOneDayAfterRegisteringOnly() throws Exception {
        // Registration times are in seconds. tester02 registered 32 days 12 hours ago (now −
        // 2808000) and must not raise the event. tester03 registered 30 hours ago (now − 108000)
        // and must raise it.
        long now = System.currentTimeMillis() / 1000;
        phone.server().addAccount("tester02", "pass456", "", now - 32 * 86400 - 12 * 3600);
        phone.server().addAccount("tester03", "pass789", "", now - 30 * 3600);
        List<String> af = AppsFlyerLib.getInstance().events;
        register("tester01", "pass123");
        // Only events recorded after registering tester01 are inspected, so the register flow's
        // own events cannot affect the checks.
        int before = af.size();
        changeAccount();
        login("tester02", "pass456");
        assertTrue(onTop(MainActivity.class));
        assertFalse(af.subList(before, af.size()).contains("next_day_login"));
        changeAccount();
        login("tester03", "pass789");
        assertTrue(onTop(MainActivity.class));
        assertTrue(af.subList(before, af.size()).contains("next_day_login"));
    }

    @Test
    public void switchAccountFromTheFloatMenuReachesTheGameOnItsNextStart() throws Exception {
        phone.server().addAccount("tester02", "pass456", "");
        register("tester01", "pass123");
        phone.drag("ald_float_bt", 0, 0);
        phone.tap("ald_float_switch_accout");
        assertTrue(onTop(SwitchAccountActivity.class));
        // The switch page comes prefilled with the account now logged in.
        assertEquals("tester01", text("ald_login_account_username"));
        login("tester02", "pass456");
        assertTrue(onTop(MainActivity.class));
        // The float-menu switch logs the game out at once, yet the newest login line is still
        // tester01's. tester02's login reaches the game only on its next start, after home.
        assertEquals(1, logouts());
        assertTrue(lastLogin().contains("userName='tester01'"));
        phone.home();
        assertTrue(phone.passUntil(() -> lastLogin().contains("userName='tester02'"), WAIT));
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        register("tester01", "pass123");
        // The real callback is kept so the proxy can forward every call to it unchanged.
        SdkCallback sdk = UserSdkImpl.getInstance().sdkCallback;
        List<Object> exits = new ArrayList<>();
        UserSdkImpl.getInstance().sdkCallback = (SdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkCallback.class}, (proxy, method, args) -> {
                    // onExit's first argument is recorded: a cancel must give false and a confirm
                    // true, in that order.
                    if (method.getName().equals("onExit")) exits.add(args[0]);
                    return method.invoke(sdk, args);
                });
        phone.back();
        assertEquals(string("ald_you_sure_quit_game_now"), text("gowan_dialog_content"));
        phone.tap("gowan_dialog_cancel");
        assertEquals(Arrays.asList(false), exits);
        // After 200 ms the game must not be finishing, proving the cancel left it open.
        phone.pass(200);
        assertFalse(phone.top().isFinishing());
        phone.back();
        phone.tap("gowan_dialog_action");
        assertEquals(Arrays.asList(false, true), exits);
        // A null top means no activity is left, so the confirm closed the game.
        assertTrue(phone.passUntil(() -> phone.top() == null, WAIT));
    }
}
