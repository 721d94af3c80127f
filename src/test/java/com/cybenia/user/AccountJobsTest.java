/*
 * Checks the demo's account page, the list of saved accounts and its delete button, auto login,
 * and forgotten-password recovery. The tests drive the page through helpers inherited from
 * DemoOnPhone. Server accounts are set up with addAccount, and verification codes are read back
 * with emailCode.
 */
package com.cybenia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.user.view.activity.LoginActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account page (PasswordLoginView), its saved-account list and delete button, auto login and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends DemoOnPhone {

    /**
     * The account page opens through the fast register screen's link to an existing account.
     */
    private void openAccountPage() throws Exception {
        phone.tap("ald_login_account_fast_register");
        phone.tap("ald_existing_account");
    }

    @Test
    public void accountPageChecksEachInputBeforeAsking() throws Exception {
        openAccountPage();
        // Each row holds a user name, a password and the name of the string resource whose text
        // must appear as a toast.
        String[][] cases = {{"", "", "ald_user_and_pwd_cant_be_empty"}, {"_abcdef", "pass123", "ald_user_begin_error"},
                {"abc", "pass123", "ald_user_error"}, {"tester01", "pa", "ald_login_password_should_be_6_18_bit_letters_or_numbers"}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            // The resource name is the assertion's message, so a failure shows which row broke.
            assertEquals(c[2], string(c[2]), toast());
        }
        // None of the rejected inputs reached the server.
        assertNull(phone.server().last("user/login"));
        phone.tap("ald_delete_account");
        // With nobody logged in, delete shows the please-login dialog text.
        assertEquals(string("ald_pleas_login"), text("gowan_dialog_content"));
    }

    @Test
    public void accountLoginShowsTheServersRefusalThenLogsIn() throws Exception {
        phone.server().addAccount("tester01", "pass123", "");
        openAccountPage();
        login("tester01", "wrong12");
        assertTrue(toastIs("wrong password"));
        login("tester01", "pass123");
        assertTrue(onTop(MainActivity.class));
        assertTrue(lastLogin().contains("userName='tester01'"));
    }

    @Test
    public void savedAccountListFillsTheFieldsAndItsCrossRemovesTheAccount() throws Exception {
        register("tester01", "pass123");
        // Waits until the saved list holds exactly the one account just registered.
        assertTrue(phone.passUntil(() -> saved().equals(Collections.singletonList("tester01")), WAIT));
        changeAccount();
        // With the name field emptied, choosing from the saved list fills both name and password.
        phone.type("ald_login_account_username", "");
        phone.tap("ald_login_pwd_account_select");
        phone.pass(200);
        phone.tap("gowan_login_select_account_username");
        assertEquals("tester01", text("ald_login_account_username"));
        assertEquals("pass123", text("ald_login_account_password"));
        phone.tap("ald_login_pwd_account_select");
        phone.pass(200);
        // The cross asks for confirmation first. Only the dialog's action removes the account from
        // the list.
        phone.tap("gowan_login_select_account_clear");
        assertEquals(string("ald_delete_account_tip"), text("gowan_dialog_content"));
        phone.tap("gowan_dialog_action");
        assertEquals(Collections.emptyList(), saved());
    }

    @Test
    public void savedAccountListKeepsAnEmailNameWithAQuoteAndTheAccountsBeforeIt() throws Exception {
        register("tester01", "pass123");
        // This account logs in by an email address that contains a double quote.
        phone.server().addAccount("mailuser", "pass123", "jo\"ann@test.io");
        changeAccount();
        login("jo\"ann@test.io", "pass123");
        assertTrue(onTop(MainActivity.class));
        // The saved list keeps the earlier account first and the quoted email name intact after
        // it.
        assertTrue(phone.passUntil(() -> saved().equals(Arrays.asList("tester01", "jo\"ann@test.io")), WAIT));
    }

    @Test
    public void deleteAccountAsksThenDeletesItOnTheServer() throws Exception {
        register("tester01", "pass123");
        changeAccount();
        phone.tap("ald_delete_account");
        assertTrue(text("gowan_dialog_content").contains("tester01"));
        phone.tap("gowan_dialog_action");
        assertTrue(toastIs(string("ald_account_delete_success")));
        login("tester01", "pass123");
        // After the delete, the server answers a login for that name as an account that does not
        // exist.
        assertTrue(toastIs("account does not exist"));
    }

    @Test
    public void savedAccountLogsInByItselfUnlessChangeAccountIsTapped() throws Exception {
        register("tester01", "pass123");
        int before = logins().size();
        phone.tap("app_external_login");
        assertTrue(onTop(LoginActivity.class));
        // The auto-login screen shows the saved name, then reaches MainActivity without any tap.
        assertTrue(text("gowan_login_auto_username").contains("tester01"));
        assertTrue(onTop(MainActivity.class));
        assertEquals(before + 1, logins().size());
        // The automatic login is sent as a login, not a register.
        assertEquals(0, phone.server().last("user/login").params.getInt("is_register"));
        changeAccount();
        assertEquals("tester01", text("ald_login_account_username"));
        assertEquals("pass123", text("ald_login_account_password"));
        // The refilled password stays masked.
        assertTrue(((EditText) phone.find("ald_login_account_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        // Three seconds pass with no new login, so changeAccount stops the automatic login.
        phone.pass(3000);
        assertEquals(before + 1, logins().size());
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndFillsTheAccountPage() throws Exception {
        phone.server().addAccount("mailuser", "pass123", "me@test.io");
        openAccountPage();
        phone.tap("gowan_login_account_forget_password");
        phone.type("ald_forget_1_account_edt", "me@test.io");
        phone.tap("ald_forget_account_btn");
        phone.tap("ald_forget_2_get_code");
        assertTrue(toastIs("verification code sent"));
        phone.type("ald_forget_2_verity_code_edt", "x");
        phone.tap("ald_forget_2_verity_confirm");
        assertTrue(toastIs("wrong verification code"));
        phone.type("ald_forget_2_verity_code_edt", phone.server().emailCode("me@test.io"));
        phone.tap("ald_forget_2_verity_confirm");
        // The third step's field only appears after the server accepts the code, so the test waits
        // for it by resource id.
        assertTrue(phone.passUntil(() -> phone.top().findViewById(phone.top().getResources().getIdentifier("ald_forget_3_updatepwd_pwd1", "id", phone.top().getPackageName())) != null, WAIT));
        phone.type("ald_forget_3_updatepwd_pwd1", "newpass1");
        phone.type("ald_forget_3_updatepwd_pwd2", "newpass2");
        phone.tap("ald_forget_3_confirm_btn");
        assertEquals(string("ald_two_passwords_do_not_correspond_please_try_again"), toast());
        phone.type("ald_forget_3_updatepwd_pwd2", "newpass1");
        phone.tap("ald_forget_3_confirm_btn");
        assertTrue(toastIs("password changed"));
        // After the change, the account page holds the email and the new password, and they log
        // in.
        assertEquals("me@test.io", text("ald_login_account_username"));
        assertEquals("newpass1", text("ald_login_account_password"));
        phone.tap("ald_login_pwd_confirm");
        assertTrue(onTop(MainActivity.class));
    }
}
