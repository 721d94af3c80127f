package stubs.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.obvator.paylib.paylibpayment.api.domain.PaylibTokenProvider.RequestCause;
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext;
import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibToken;
import com.obvator.paylib.paylibpayment.api.domain.entity.WayToAddCard;
import com.obvator.paylib.paylibpayment.impl.domain.info.InfoProvider;
import com.obvator.paylib.paylibpayment.impl.domain.network.cards.CardsNetworkClientImpl;
import com.obvator.paylib.paylibpayment.impl.domain.network.cards.CardsUrlPathProvider;
import com.obvator.paylib.paylibpayment.impl.domain.network.data.NetworkClient;
import com.obvator.paylib.paylibpayment.impl.domain.network.json.PaylibJson;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import ru.rustore.sdk.billingclient.f.AnalyticsManager;
import ru.rustore.sdk.billingclient.k.PayInfoServiceBinder;
import ru.rustore.sdk.billingclient.k.PayTokenFetcher;
import ru.rustore.sdk.billingclient.k.RemotePayTokenServiceBinder;
import ru.rustore.sdk.billingclient.k.RuStorePaylibTokenProvider;
import ru.rustore.sdk.billingclient.m.BillingComponent;

/**
 * Example of the Kotlin billing pieces, run under Robolectric with a stand-in RuStore app on the
 * device and the cards stand-in on 127.0.0.1:
 * {@code mvn -B -q test -Dtest=BillingExample -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingExample {

    @Test
    public void run() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        String appId = app.getPackageName();
        RuStoreApp ruStore = new RuStoreApp().install(app);

        RemotePayTokenServiceBinder.INSTANCE.bindRemoteTokenService(app, appId, false,
                token -> print("pay token", token), error -> print("pay token error", error));
        PayInfoServiceBinder.INSTANCE.bindPayInfoService(app, appId, true,
                payInfo -> print("pay info", payInfo), error -> print("pay info error", error));
        shadowOf(Looper.getMainLooper()).idle();

        AnalyticsManager analytics = new AnalyticsManager(() -> false);
        BillingComponent.setInstance(new BillingComponent(app, () -> {
            throw new IllegalStateException("no token backend: RuStore is installed");
        }, analytics));
        ruStore.payToken = "rustore-pay-token-2";
        RuStorePaylibTokenProvider provider = new RuStorePaylibTokenProvider(new PayTokenFetcher(), app, appId);
        PaylibToken paylibToken = Suspend.await(c ->
                provider.requestToken(RequestCause.AUTHORIZATION_ERROR, new PaylibContext("example"), c));
        print("Paylib token after an authorization error", paylibToken.getToken());
        print("analytics events", analytics.getSentEvents());

        try (CardsServer server = new CardsServer()) {
            CardsNetworkClientImpl cards = new CardsNetworkClientImpl(new CardsUrlPathProvider(server.baseUrl()),
                    new NetworkClient(), new InfoProvider(appId, "1.0"), new PaylibJson(), tag -> message -> { });
            print("addCard (web form)", Suspend.await(c ->
                    cards.addCard("order-1", new WayToAddCard.Web("example://cards/added", "example://cards/failed"), c)));
            print("getCards", Suspend.await(c -> cards.getCards(c)));
            print("deleteCard card-1", Suspend.await(c -> cards.deleteCard("card-1", c)));
            print("getCards", Suspend.await(c -> cards.getCards(c)));
        }
    }

    private static Unit print(String what, Object value) {
        System.out.println(what + ": " + value);
        return Unit.INSTANCE;
    }
}
