/*
 * Drives the demo's login screen through the inherited phone fixture, each test starting on
 * LoginActivity with no session or saved account. The tests check three things: guest login waits
 * for the privacy checkbox, quick register sends the generated name to user/login and saves it,
 * and the phone-page and privacy links load URLs under the server's /page/ path. Links with no
 * tappable button on the main page are reached by calling LoginActivity.onClick with a bare View
 * that carries the tag the activity dispatches on.
 */
package com.cybenia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cybenia.overseas.demo.MainActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's main page, quick register and its web links, from the demo's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends DemoOnPhone {

    @Test
    public void guestLoginWaitsForThePrivacyBoxAndThirdPartyButtonsStayHidden() throws Exception {
        // The three third-party buttons are looked up by resource name on the top activity itself,
        // because they must exist and be GONE rather than be tappable.
        for (String absent : new String[]{"ald_login_account_fast_google", "ald_login_account_fast_facebook", "ald_login_account_336"}) {
            assertEquals(View.GONE, phone.top().findViewById(phone.top().getResources().getIdentifier(absent, "id", phone.top().getPackageName())).getVisibility());
        }
        // This first tap comes before the checkbox is ticked, so the login must refuse with a
        // toast that joins the two strings, and stay on LoginActivity.
        phone.tap("ald_login_account_fast_guest");
        assertEquals(string("lp_pleas_check") + string("lp_privacy_policy"), toast());
        assertEquals(LoginActivity.class, phone.top().getClass());
        phone.tap("ald_privacy_policy_checkbox");
        phone.tap("ald_login_account_fast_guest");
        assertTrue(onTop(MainActivity.class));
        // lastLogin() returns "" when nothing was logged, so an absent login fails these checks
        // rather than throwing; type 9 must show both in the log line and in the oauth request's
        // mode.
        assertTrue(lastLogin().contains("userId='100001'") && lastLogin().contains("userName='guest100001'") && lastLogin().contains("openType=9"));
        assertEquals(9, phone.server().last("user/oauth").params.getInt("mode"));
    }

    @Test
    public void quickRegisterCreatesTheGeneratedAccountAndLogsIn() throws Exception {
        phone.tap("ald_login_account_fast_register");
        // The register page fills in the user name itself. It is read before submitting so the
        // request, the log line and the saved list can all be compared with it.
        String name = text("ald_login_account_username");
        phone.tap("ald_privacy_policy_checkbox");
        phone.tap("ald_register_account_register");
        assertTrue(onTop(MainActivity.class));
        assertEquals(1, phone.server().last("user/login").params.getInt("is_register"));
        assertEquals(name, phone.server().last("user/login").params.getString("user_name"));
        assertTrue(name.startsWith("al1") && lastLogin().contains("userName='" + name + "'"));
        // The account list may be written after MainActivity is on top, so this is polled rather
        // than asserted once.
        assertTrue(phone.passUntil(() -> saved().contains(name), WAIT));
    }

    @Test
    public void phoneLoginPageShowsItsLinksAsTheInitSwitchesSay() throws Exception {
        // tag 2 belongs to the phone register pages' login link; the init reply turns phone register off and account login on
        View link = new View(phone.top());
        link.setTag(2);
        ((LoginActivity) phone.top()).onClick(link);
        // The lookup is the check that the phone login page is now showing.
        phone.find("gowan_login_phone_account_login");
        assertEquals(View.GONE, phone.top().findViewById(phone.top().getResources().getIdentifier("gowan_login_phone_phone_register", "id", phone.top().getPackageName())).getVisibility());
    }

    @Test
    public void privacyHelpAndAgreementLinksOpenTheirPages() throws Exception {
        // The base is built from the server's own port, so the expected URLs follow whatever port
        // it runs on.
        String base = "http://127.0.0.1:" + phone.server().port() + "/page/";
        phone.tap("ald_privacy_policy");
        assertTrue(onTop(PrivacyPolicyActivity.class));
        assertEquals(base + "privacy", shadowOf((WebView) phone.findWebView()).getLastLoadedUrl());
        // Going back to LoginActivity before each next link makes every onClick below run on the
        // login screen.
        phone.back();
        assertTrue(onTop(LoginActivity.class));
        // tags 7, 9 and 91 belong to the phone pages' help and agreement links
        String[] pages = {"service", "agreement", "privacy"};
        int[] tags = {7, 9, 91};
        // tags[i] and pages[i] pair by index: 7 gives service, 9 gives agreement, 91 gives
        // privacy.
        for (int i = 0; i < tags.length; i++) {
            View link = new View(phone.top());
            link.setTag(tags[i]);
            ((LoginActivity) phone.top()).onClick(link);
            assertTrue(onTop(WebviewPageActivity.class));
            assertEquals(base + pages[i], shadowOf((WebView) phone.findWebView()).getLastLoadedUrl());
            phone.back();
            assertTrue(onTop(LoginActivity.class));
        }
    }
}
