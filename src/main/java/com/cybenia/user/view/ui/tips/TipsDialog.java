/*
 * Shows a tips dialog with a title, HTML content, an optional sub-content line, an action button,
 * and optional close and cancel buttons. The constructor inflates the layout and hides the close
 * button, or the cancel button with its divider, as the flags ask. It then wires each button to
 * cancel the dialog and notify its listener. Setters change text only when given a non-empty
 * string, so the layout's defaults remain otherwise. Neither the back key nor a touch outside
 * closes the dialog.
 */
package com.cybenia.user.view.ui.tips;

import app.util.ResourceUtil;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class TipsDialog extends Dialog {
    private TextView contentView;
    private TextView content1View;
    private ImageView closeButton;
    private TextView actionButton;
    private TextView cancelButton;
    private ActionListener actionListener;
    private CancelListener cancelListener;
    private CloseListener closeListener;
    private TextView titleView;

    /**
     * Uses the aldDialog style; all views are found by resource name, so the ald_dialog_tips
     * layout must define these ids.
     */
    public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
        super(context, ResourceUtil.getResourceId(context, "style", "aldDialog"));
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ald_dialog_tips"), null));
        closeButton = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_close"));
        titleView = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_title"));
        contentView = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_content"));
        content1View = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_content1"));
        TextView content2View = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_content2"));
        actionButton = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_action"));
        ImageView verticalLine = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_action_line"));
        cancelButton = findViewById(ResourceUtil.getResourceId(context, "id", "gowan_dialog_cancel"));
        if (!showClose) {
            closeButton.setVisibility(View.GONE);
        }
        if (!showCancel) {
            cancelButton.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        }
        // Close calls cancel() before closeListener, so the listener runs after the dialog is
        // closed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Action runs its listener first, while the dialog is still showing; the isShowing check
        // skips cancel() if the listener already closed it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
                if (isShowing()) {
                    cancel();
                }
            }
        });

        // Cancel, like close, closes the dialog before notifying cancelListener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Parses the text as HTML; null or empty input keeps the current text.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(Html.fromHtml(content));
        }
    }

    /**
     * A String overload of Dialog's setTitle(CharSequence) that writes the layout's own title
     * view, since the window title feature is turned off.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(Html.fromHtml(title));
        }
    }

    /**
     * Consumes the back key so it cannot close the dialog; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setActionText(String text) {
        if (!TextUtils.isEmpty(text)) {
            actionButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /**
     * The sub-content line becomes visible only when text is given; otherwise its visibility stays
     * as the layout set it.
     */
    public void setSubContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            content1View.setVisibility(View.VISIBLE);
            content1View.setText(Html.fromHtml(content));
        }
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public interface ActionListener {
        void onAction();
    }

    public interface CloseListener {
        void onClose();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Replaces the built-in action handler, so after this call actionListener is no longer
     * notified and the action no longer cancels the dialog.
     */
    public void setActionOnClickListener(View.OnClickListener listener) {
        this.actionButton.setOnClickListener(listener);
    }

}
