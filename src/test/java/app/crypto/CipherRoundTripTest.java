/*
 * Checks both ciphers end to end through the client's own classes. The wire test registers an
 * account against a GameServer that is started before each test and stopped after it, then reads
 * both sides of the exchange. The storage test saves an account through UserCache, then reads it
 * back both through the cache and as raw file text.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.util.UserCache;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.Constants;
import com.cybenia.user.AccountRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServer;

/** One round trip per cipher pair, through the client's own code. */
@RunWith(RobolectricTestRunner.class)
public class CipherRoundTripTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(GameServer.configuredPort());
    }

    @After
    public void stopServer() {
        // @After runs even when the test failed, so every test starts with a server of its own.
        server.stop();
    }

    @Test
    public void wireCipher_requestAndReplyRoundTrip() throws Exception {
        // A one-slot array lets the callback lambda hand back the reply, because a local captured
        // by a lambda must be effectively final.
        final String[] reply = new String[1];
        ApiClient.getInstance().registerAccount("tester01", "secret77", response -> reply[0] = response);
        // Waits at most 15 seconds. Each pass idles the main looper so that anything queued there,
        // the reply callback included, can run, then sleeps 20 ms to give other threads time.
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A null here means the 15 seconds ran out with no reply.
        assertNotNull("no reply", reply[0]);
        // request: ApiClient's p, decrypted by the server with the key of ts
        assertEquals("secret77", server.last("user/login").params.getString("password"));
        // reply: the server's d, decrypted by ApiClient with the key of data.ts
        JSONObject d = new JSONObject(ApiClient.getInstance().decryptResponse(reply[0]));
        assertEquals("tester01", d.getString("user_name"));
        // Pins EncodingUtil.encode to a fixed output for a fixed input, so a change in that
        // encoding fails here.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncodingUtil.encode("abc"));
    }

    @Test
    public void storageCipher_userFileRoundTrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserCache cache = UserCache.getInstance(context);
        cache.recordLogin(new AccountRecord("tester02", "hidden55"), context);
        List<AccountRecord> users = cache.getUsers();
        assertEquals("tester02", users.get(0).getUserName());
        assertEquals("hidden55", users.get(0).getUserPassword());
        // Reads the user file as raw bytes, skipping the cache's own decoding, so the check below
        // sees what is actually on disk.
        String stored = new String(Files.readAllBytes(new File(cache.getFilePath(context)).toPath()), "UTF-8");
        // The password read back above must not appear as plain text in the stored file.
        assertFalse(stored.contains("hidden55"));
        // text that is not this cipher's own (the encoded addresses) is left as it is
        assertEquals(Constants.BASIC_GAMECENTER_URL, new AesTextCipher().decrypt(Constants.BASIC_GAMECENTER_URL));
    }
}
