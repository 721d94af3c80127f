/*
 * Builds dialogs in code rather than from layouts. One loading layout serves every create and show
 * variant, which differ only in whether show is called. createTipsDialog also calls show before it
 * returns.
 */
package com.cybenia.common.util.ui;

import app.util.ResourceUtil;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.user.view.ui.tips.TipsDialog;

/**
 * Loading, progress and tips dialogs. The create* methods only build the dialog; the show* methods
 * also show it.
 */
public class DialogUtil {

    /**
     * A spinner with the message beside it; an empty message shows the spinner alone.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // The title bar must be dropped before setContentView, or the window feature request
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0 (16 × 2 +
        // 0.5, truncated).
        int padding = ResourceUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            // Only a left inset, reusing the 16 dp value, separates the text from the spinner.
            msgView.setPadding(padding, 0, 0, 0);
            layout.addView(msgView);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Touches outside never close it, even when cancelable lets the back key do so.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createDialog(Context context, String msg, boolean cancelable) {
        return createLoadingDialog(context, msg, cancelable);
    }

    public static Dialog showLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = createLoadingDialog(context, msg, cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoading(Context context, String msg, boolean cancelable) {
        return showLoadingDialog(context, msg, cancelable);
    }

    public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
        return showLoadingDialog(context, msg, cancelable);
    }

    /**
     * Shows a tips dialog with a close button, the action button and the cancel button.
     */
    public static TipsDialog createTipsDialog(Context context, String title, String content, String actionText, String cancelText) {
        TipsDialog dialog = new TipsDialog(context, true, true);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setActionText(actionText);
        dialog.setCancelText(cancelText);
        // Unlike the other create method, this one has already shown the dialog, so the caller
        // gets a visible dialog back.
        dialog.show();
        return dialog;
    }
}
