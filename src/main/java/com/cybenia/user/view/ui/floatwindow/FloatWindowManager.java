/*
 * Process-wide holder of at most one FloatWindow. attachFloatWindow builds one for the given
 * activity, starting on the right side, and attaches it; hide, show and destroy forward to it when
 * it exists.
 */
package com.cybenia.user.view.ui.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cybenia.sdk.GameSdkImpl;

public class FloatWindowManager {
    private FloatWindow floatWindow;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final FloatWindowManager instance = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Only the first call after creation or destroy builds a window; later calls keep the first
     * activity.
     */
    public void attachFloatWindow(Activity activity, View.OnClickListener listener) {
        if (floatWindow == null) {
            floatWindow = new FloatWindow() {
                @Override
                public Context getAppContext() {
                    return GameSdkImpl.getInstance().mApplicationContext;
                }

                @Override
                public Activity getActivity() {
                    return activity;
                }
            };
            floatWindow.attach(false);
        }
    }

    public void hideFloatWindow() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    public void showFloatWindow() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    /**
     * Clearing the field lets the next attachFloatWindow build a window for a new activity.
     */
    public void destroyFloatWindow() {
        if (floatWindow != null) {
            floatWindow.destroy();
        }
        floatWindow = null;
    }
}
