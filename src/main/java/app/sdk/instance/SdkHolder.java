/*
 * Singleton using the holder-class idiom: the instance is built when getInstance first loads
 * InstanceHolder, and init does nothing.
 */
package app.sdk.instance;

import android.content.Context;

/**
 * Holder
 */
public class SdkHolder {

    private static class InstanceHolder {
        private static SdkHolder instance = new SdkHolder();
    }

    public static SdkHolder getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {

    }
}
