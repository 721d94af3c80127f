package stubs.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.List;
import ru.rustore.sdk.billingclient.g.PayInfoProvider;
import ru.rustore.sdk.billingclient.g.RemotePayTokenCallback;
import ru.rustore.sdk.billingclient.g.RemotePayTokenProvider;
import ru.rustore.sdk.billingclient.y.PayInfoListener;
import ru.rustore.sdk.billingclient.z.PayInfo;

/**
 * Stands in for the RuStore app on the (Robolectric) device: its package and, when asked, its
 * pay-token and pay-info services, whose in-process binders answer {@link #payToken} and
 * {@link #payInfo}, or an error when that is null. Each request is noted in {@link #requests}.
 */
public final class RuStoreApp {
    public static final String PACKAGE = "ru.vk.store";

    public String payToken = "rustore-pay-token-1";
    public String payInfo = "rustore-pay-info";
    public final List<String> requests = new ArrayList<>();

    /** Installs the package only: an old RuStore without these services. */
    public static void installPackage(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the package with both services; unbinding does not fake a disconnect (as on a phone). */
    public RuStoreApp install(Application app) {
        installPackage(app);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        Binder tokenBinder = new Binder();
        tokenBinder.attachInterface(new RemotePayTokenProvider() {
            @Override public IBinder asBinder() { return tokenBinder; }
            @Override public void getPayToken(String applicationId, boolean forceNewToken, RemotePayTokenCallback callback) {
                requests.add("token " + applicationId + " force=" + forceNewToken);
                if (payToken != null) callback.onSuccess(payToken); else callback.onError(401, "user unauthorized");
            }
        }, RemotePayTokenProvider.DESCRIPTOR);
        addService(app, "ru.vk.store.provider.RemotePayTokenProvider", "RemotePayTokenService", tokenBinder);

        Binder payInfoBinder = new Binder();
        payInfoBinder.attachInterface(new PayInfoProvider() {
            @Override public IBinder asBinder() { return payInfoBinder; }
            @Override public void getPayInfo(String applicationId, boolean getEncryptedPayInfo, PayInfoListener listener) {
                requests.add("payInfo " + applicationId + " encrypted=" + getEncryptedPayInfo);
                // Encrypted here means only an "enc:" prefix on the plain value; the real RuStore
                // service returns it encrypted.
                if (payInfo != null) listener.onPayInfo(new PayInfo(getEncryptedPayInfo ? "enc:" + payInfo : payInfo));
                else listener.onError(500, "no pay info");
            }
        }, PayInfoProvider.DESCRIPTOR);
        addService(app, "ru.vk.store.provider.PayInfoProvider", "PayInfoService", payInfoBinder);
        return this;
    }

    private static void addService(Application app, String action, String name, IBinder binder) {
        ComponentName component = new ComponentName(PACKAGE, PACKAGE + "." + name);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(component), component, binder);
    }
}
