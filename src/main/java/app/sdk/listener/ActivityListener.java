/*
 * Adds to the base SDK contract hooks for Activity lifecycle steps, activity results, window
 * attach and detach, and changes in float window visibility.
 */
package app.sdk.listener;

import android.app.Activity;
import android.content.Intent;

public interface ActivityListener extends GameListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void updateFloatWindowListener(boolean isShow, Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
