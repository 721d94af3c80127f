/*
 * Shows the confirmation step for deleting the logged-in account. A click first checks the shared
 * AldTempData user. With no user, it shows a single login tip and stops. With a user, it builds a
 * two-button TipsDialog whose confirm button is wired to a DeleteConfirmClickListener. That
 * listener gets this object, the session and the dialog, so the later response handling can reach
 * the activity and close the dialog.
 */
package com.cybenia.user.view.ui.account;

import android.app.Activity;
import android.view.View;

import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.tips.TipsDialog;
import app.util.ResourceUtil;

/**
 * Only the activity is kept; it is the context for every dialog and, through
 * DeleteConfirmClickListener and DeleteResponseCallback, for the result toasts.
 */
class DeleteAccountClickListener implements View.OnClickListener
{
    final Activity activity;

    DeleteAccountClickListener(PasswordLoginView passwordLoginView, Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no session, the user sees a tip asking them to log in, and nothing is sent.
        if (AldTempData.getInstance().user == null) {
            TipsDialog tipsDialog = new TipsDialog(this.activity, false, false);
            tipsDialog.setTitle(activity.getResources().getString(ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_tip")));
            tipsDialog.setActionText(activity.getResources().getString(ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_enter")));
            tipsDialog.setContent(activity.getResources().getString(ResourceUtil.getResourceId(activity.getApplicationContext(), "string", "ald_pleas_login")));
            tipsDialog.show();
            return;
        }

        // The session is captured once here and handed to the confirm listener, so the delete
        // request uses this user even if AldTempData changes later.
        Session session = AldTempData.getInstance().user;

        final TipsDialog dialog = new TipsDialog(this.activity, false, true);
        dialog.setCancelText(this.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));
        dialog.setActionText(this.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
        // The confirm button starts the delete request; the dialog reference lets the response
        // callback dismiss it only on success.
        dialog.setActionOnClickListener(new DeleteConfirmClickListener(this, session, dialog));

        // The title is wrapped in HTML bold and font-size markup before it is passed to the
        // dialog.
        String title = "<b><font size='12'>" + this.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_tip")) + "</font></b>";
        dialog.setTitle(title);

        // The body is the confirmation sentence followed directly by the session's user name and a
        // line break.
        String html = this.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_sure_delete_account")) + session.userName + "<br>";
        dialog.setContent("<font  size='10'>" + html + "</font>");

        // The warning is shown as sub-content in red, below the user name.
        html = "<font color='#F44336' size='10'>" + this.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips")) + "</font>";
        dialog.setSubContent(html);

        dialog.show();
    }
}
