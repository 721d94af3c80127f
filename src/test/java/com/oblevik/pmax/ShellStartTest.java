package com.oblevik.pmax;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start("h5");
    }

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void initSuccessLoadsTheGame() throws Exception {
        assertNotNull(phone.server().last("init/index"));
        String url = shadowOf((WebView) phone.findWebView()).getLastLoadedUrl();
        assertTrue(url, url.matches(".*/index\\.html\\?pack_version=[^?]*&v=[^?]*"));
    }
}
