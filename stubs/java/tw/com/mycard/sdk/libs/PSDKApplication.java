// Stand-in for the MyCard payment SDK's application base class (outside code, not available here).
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
