/*
 * Starts the demo app on a Phone and checks what start-up alone leaves behind. The server must
 * have received an activation report and an init request for channel 300, and the SDK must have
 * logged its success line under ald_game. The login screen must also be on top. Each test gets a
 * fresh phone, which is closed afterwards.
 */
package com.cybenia.overseas.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cybenia.user.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {
    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start("demo");
    }

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void startInitialisesTheSdkAndOpensTheLoginScreen() throws Exception {
        assertNotNull(phone.server().last("log/active"));
        assertEquals("300", phone.server().last("init/index").params.getString("channel_id"));
        assertTrue(ShadowLog.getLogsForTag("ald_game").stream().anyMatch(log -> log.msg.equals("初始化成功")));
        assertEquals(LoginActivity.class, phone.top().getClass());
    }
}
