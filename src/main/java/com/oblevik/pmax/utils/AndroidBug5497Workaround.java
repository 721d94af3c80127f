package com.oblevik.pmax.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen window does not shrink its content when the soft keyboard shows (Android issue
 * 5497). This watches the visible part of the window and sets the content's height to it, so the
 * focused field stays above the keyboard.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The new instance is kept alive only by the layout listener it registers.
        new AndroidBug5497Workaround(activity);
    }

    private final View content;
    private int visibleHeightBefore;

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup contentFrame = activity.findViewById(android.R.id.content);
        // The activity's own root view. It must exist already, so call this after setContentView.
        content = contentFrame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom - visible.top;
        // A pass with unchanged visible height does nothing, so the requestLayout below can't
        // loop.
        if (visibleHeight == visibleHeightBefore) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A hidden part larger than a quarter of the window is the keyboard.
        if (fullHeight - visibleHeight > fullHeight / 4) {
            // For example, a 2000 px window with 1200 px visible hides 800, which is more than
            // 500, so content becomes 1200 px tall.
            params.height = visibleHeight;
        } else {
            params.height = fullHeight;
        }
        content.requestLayout();
        visibleHeightBefore = visibleHeight;
    }
}
