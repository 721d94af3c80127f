package com.cybenia.user;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import app.util.UserCache;

import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.view.activity.LoginActivity;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.phone.Phone;

/** The demo on the phone stand-in, started with no session or saved account left by an earlier test, at its login screen. */
public abstract class DemoOnPhone {
    /**
     * Upper bound for every passUntil in these tests, so one change moves all waits.
     */
    protected static final long WAIT = 20000;
    protected Phone phone;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's singletons outlive a test, so its session is dropped before the phone starts;
        // otherwise the start could auto-login instead of showing the login screen.
        forget();
        List<AccountRecord> saved = UserCache.getInstance(app).getUsers();
        // getUsers may give null when nothing is saved; every saved account is removed so the
        // login screen cannot offer a remembered one.
        if (saved != null) saved.forEach(record -> UserCache.getInstance(app).removeUser(record, app));
        phone = Phone.start("demo");
        // Every test begins here; a different first screen fails the test before its own steps
        // run.
        assertTrue(onTop(LoginActivity.class));
    }

    @After
    public void close() {
        phone.close();
        // Cleared again after close, so the session this test left does not reach test classes
        // that never call this method.
        forget();
    }

    /** Drops the session and the logout and switch marks that the SDK's singletons keep from one test to the next. */
    private static void forget() {
        UserManager.getInstance().session = null;
        AldTempData data = AldTempData.getInstance();
        data.user = null;
        // The chained assignment sets all three marks to false.
        data.isLogout = data.isSwitchAccountLogin = data.isSwitchAccountLoginSuccess = false;
    }

    /** The demo's log line of each onLoginFinished(true), oldest first. */
    protected static List<String> logins() {
        // Only lines starting with this prefix count; the demo's other lines under the same tag
        // are skipped.
        return ShadowLog.getLogsForTag("AldDemo").stream().map(log -> log.msg).filter(msg -> msg.startsWith("登入成功")).collect(Collectors.toList());
    }

    protected static String lastLogin() {
        List<String> all = logins();
        // Gives an empty string when nothing was logged, so contains checks fail instead of
        // throwing.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name gives identifier 0, and getString(0) throws Resources.NotFoundException
        // rather than returning null.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    protected String text(String idName) throws Exception {
        return ((TextView) phone.find(idName)).getText().toString();
    }

    protected boolean onTop(Class<?> type) throws Exception {
        // Compares the exact class, so a subclass on top does not count; a null top while screens
        // change is waited out.
        return phone.passUntil(() -> phone.top() != null && phone.top().getClass() == type, WAIT);
    }

    protected boolean toastIs(String text) throws Exception {
        // Before any toast the text is null, and text.equals(null) is false, so the wait goes on.
        return phone.passUntil(() -> text.equals(toast()), WAIT);
    }

    /** The names in the saved-account list (USER.DAT). */
    protected static List<String> saved() {
        List<AccountRecord> users = UserCache.getInstance(RuntimeEnvironment.getApplication()).getUsers();
        return users == null ? Collections.emptyList() : users.stream().map(AccountRecord::getUserName).collect(Collectors.toList());
    }

    /** Quick register from the main login page, with the given account and password in place of the generated ones. */
    protected void register(String name, String password) throws Exception {
        phone.tap("ald_login_account_fast_register");
        phone.type("ald_login_account_username", name);
        phone.type("ald_register_account_password", password);
        // Registering needs the privacy box ticked; the tap toggles it, so it is done once per
        // fresh page.
        phone.tap("ald_privacy_policy_checkbox");
        phone.tap("ald_register_account_register");
        assertTrue(onTop(MainActivity.class));
    }

    /** From the game: the login screen again, its auto login stopped with "change account", on the account page. */
    protected void changeAccount() throws Exception {
        phone.tap("app_external_switch_account");
        assertTrue(onTop(LoginActivity.class));
        // Stops the auto login of the current account; without it the old account would log in
        // again.
        phone.tap("gowan_login_auto_change_account");
    }

    protected void login(String name, String password) throws Exception {
        phone.type("ald_login_account_username", name);
        phone.type("ald_login_account_password", password);
        phone.tap("ald_login_pwd_confirm");
    }
}
