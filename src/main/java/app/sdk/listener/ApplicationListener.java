/*
 * Adds to the SDK contract a hook that receives the Application when it is created.
 */
package app.sdk.listener;

import android.app.Application;

public interface ApplicationListener extends GameListener {
    /**
     * Application initialization
     */
    void onApplicationCreate(Application application);
}
