/*
 * Tests the two binders for RuStore's remote services: the pay-token service and the pay-info
 * service. Without the RuStore package, both throw RuStoreNotInstalledException before binding
 * anything. With only the package installed they throw RuStoreOutdatedException, also before
 * binding. With RuStoreApp installed, each bind delivers exactly one result, success or error,
 * once the main looper runs, and leaves no service connection bound.
 */
package ru.rustore.sdk.billingclient.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import ru.rustore.sdk.billingclient.z.PayInfo;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException;
import ru.rustore.sdk.core.exception.RuStoreOutdatedException;
import stubs.billing.RuStoreApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceBindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both the success and the error callbacks add here, so tests tell them apart by type.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Returns Unit so the method reference fits the Kotlin function types the binders take.
     */
    private Unit add(Object result) {
        results.add(result);
        return Unit.INSTANCE;
    }

    private void bindToken(boolean forceNewToken) {
        RemotePayTokenServiceBinder.INSTANCE.bindRemoteTokenService(app, "app.id", forceNewToken, this::add, this::add);
    }

    private void bindPayInfo(boolean encrypted) {
        PayInfoServiceBinder.INSTANCE.bindPayInfoService(app, "app.id", encrypted, this::add, this::add);
    }

    /**
     * Binding and the callback run on the main looper, so it must be idled first; afterwards
     * exactly one result and no bound connection show the binder unbinds after answering.
     */
    private void idleAndCheckOneResultAndUnbound() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutRuStoreOrItsServicesNothingIsBound() {
        assertThrows(RuStoreNotInstalledException.class, () -> bindToken(false));
        assertThrows(RuStoreNotInstalledException.class, () -> bindPayInfo(false));
        // Installs the RuStore package without its services, which the binders treat as outdated.
        RuStoreApp.installPackage(app);
        assertThrows(RuStoreOutdatedException.class, () -> bindToken(false));
        assertThrows(RuStoreOutdatedException.class, () -> bindPayInfo(false));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void tokenServiceGivesOneTokenOrOneErrorThenUnbinds() {
        RuStoreApp ruStore = new RuStoreApp().install(app);
        bindToken(true);
        idleAndCheckOneResultAndUnbound();
        assertEquals("rustore-pay-token-1", results.get(0));
        // RuStore logs each request with the app id and the force flag it received.
        assertEquals(List.of("token app.id force=true"), ruStore.requests);

        // Without a token to give, the service answers with an error, which reaches the error
        // callback as a RuStoreException.
        ruStore.payToken = null;
        results.clear();
        bindToken(false);
        idleAndCheckOneResultAndUnbound();
        assertTrue(results.get(0) instanceof RuStoreException);
    }

    @Test
    public void payInfoServiceGivesOnePayInfoOrOneErrorThenUnbinds() {
        RuStoreApp ruStore = new RuStoreApp().install(app);
        bindPayInfo(true);
        idleAndCheckOneResultAndUnbound();
        // With encrypted=true the pay info is expected to carry the enc: prefix, and the request
        // log records the flag.
        assertEquals(new PayInfo("enc:rustore-pay-info"), results.get(0));
        assertEquals(List.of("payInfo app.id encrypted=true"), ruStore.requests);

        ruStore.payInfo = null;
        results.clear();
        bindPayInfo(false);
        idleAndCheckOneResultAndUnbound();
        assertTrue(results.get(0) instanceof RuStoreException);
    }
}
