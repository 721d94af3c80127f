/*
 * Tests how a pay token is obtained. PayTokenFetcher asks the installed RuStore app when there is
 * one. Without it, the fetcher reads the BillingComponent's token cache, or on refresh calls the
 * backend lambda that setUp installs. RuStorePaylibTokenProvider maps Paylib's request causes onto
 * the fetcher: an authorization error sends an analytics event and forces a new token, while other
 * causes reuse the cache without an event.
 */
package ru.rustore.sdk.billingclient.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.obvator.paylib.paylibpayment.api.domain.PaylibTokenProvider.RequestCause;
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext;
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibToken;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import ru.rustore.sdk.billingclient.f.AnalyticsEventRecord;
import ru.rustore.sdk.billingclient.f.AnalyticsManager;
import ru.rustore.sdk.billingclient.m.BillingComponent;
import ru.rustore.sdk.billingclient.m.CachedToken;
import ru.rustore.sdk.billingclient.m.TokenHolder;
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException;
import stubs.billing.RuStoreApp;
import stubs.billing.Suspend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTokenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AnalyticsManager analytics = new AnalyticsManager(() -> true);
    /**
     * Read by the backend lambda on every call; a test sets it to null to make the backend throw.
     */
    private String backendToken = "fresh-token";
    private BillingComponent component;

    @Before
    public void setUp() {
        component = new BillingComponent(app, () -> {
            if (backendToken == null) throw new IllegalStateException("backend down");
            // The backend's token is issued now and, like the cached ones, lives 3600 seconds.
            return new CachedToken(backendToken, System.currentTimeMillis(), 3600);
        }, analytics);
        // Registers this component so the fetcher and provider, which are built without it, reach
        // this cache and this backend.
        BillingComponent.setInstance(component);
    }

    /**
     * Replaces the cached token with one issued ageSeconds ago; for example, cache(3540) leaves
     * 3600 - 3540 = 60 seconds of life.
     */
    private void cache(long ageSeconds) {
        CachedToken token = new CachedToken("cached-token", System.currentTimeMillis() - ageSeconds * 1000, 3600);
        component.getCachedTokenSource().getLocalSource().getTokenCache().setHolder(new TokenHolder(token));
    }

    private String fetch(boolean refresh) throws Throwable {
        return Suspend.await(c -> new PayTokenFetcher().fetchToken(app, refresh, "app.id", c));
    }

    private String request(RequestCause cause) throws Throwable {
        RuStorePaylibTokenProvider provider = new RuStorePaylibTokenProvider(new PayTokenFetcher(), app, "app.id");
        PaylibToken token = Suspend.await(c -> provider.requestToken(cause, new PaylibContext("trace"), c));
        return token.getToken();
    }

    @Test
    public void installedRuStoreIsAskedAndTheCacheSkipped() throws Throwable {
        // With RuStore installed, both calls go to it even though the cache is fresh, and RuStore
        // records the refresh flag as force.
        RuStoreApp ruStore = new RuStoreApp().install(app);
        cache(0);
        assertEquals("rustore-pay-token-1", fetch(false));
        assertEquals("rustore-pay-token-1", fetch(true));
        assertEquals(List.of("token app.id force=false", "token app.id force=true"), ruStore.requests);
    }

    @Test
    public void withoutRuStoreARefreshComesFromTheRepository() throws Throwable {
        cache(0);
        // A refresh ignores the fresh cached token and returns the backend's token.
        assertEquals("fresh-token", fetch(true));
    }

    @Test
    public void withoutRefreshOnlyACachedTokenWithSixtySecondsLeftIsUsed() throws Throwable {
        // With an empty cache and no refresh, the call throws instead of asking the backend.
        assertThrows(RuStoreUserUnauthorizedException.class, () -> fetch(false));
        cache(3540);
        assertEquals("cached-token", fetch(false));
        // At 3550 seconds old only 50 seconds remain, below the 60 that the 3540 case accepts, so
        // the token is refused.
        cache(3550);
        assertThrows(RuStoreUserUnauthorizedException.class, () -> fetch(false));
    }

    @Test
    public void authorizationErrorSendsTheEventAndForcesANewToken() throws Throwable {
        cache(0);
        assertEquals("fresh-token", request(RequestCause.AUTHORIZATION_ERROR));
        AnalyticsEventRecord event = new AnalyticsEventRecord("paylibTokenAuthorizationError", Map.of("sandbox", "1"));
        assertEquals(List.of(event), analytics.getSentEvents());

        // The event is still sent before the backend fails, so the failure propagates and the
        // event list grows to two.
        backendToken = null;
        assertThrows(IllegalStateException.class, () -> request(RequestCause.AUTHORIZATION_ERROR));
        assertEquals(List.of(event, event), analytics.getSentEvents());
    }

    @Test
    public void otherCausesReuseTheCachedTokenWithoutAnEvent() throws Throwable {
        cache(0);
        // TOKEN_REQUIRED returns the fresh cached token and sends no event.
        assertEquals("cached-token", request(RequestCause.TOKEN_REQUIRED));
        assertTrue(analytics.getSentEvents().isEmpty());
    }
}
