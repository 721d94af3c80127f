/*
 * Sends the account-delete request when the confirm button is pressed. It reads the name, id,
 * login type, timestamp and sign from the session passed in. The reply goes to a
 * DeleteResponseCallback, which reaches the dialog and activity back through this object.
 */
package com.cybenia.user.view.ui.account;

import android.view.View;

import com.cybenia.api.ApiClient;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.tips.TipsDialog;

class DeleteConfirmClickListener implements View.OnClickListener
{
    final DeleteAccountClickListener deleteAccountListener;
    final Session session;
    final TipsDialog dialog;

    DeleteConfirmClickListener(DeleteAccountClickListener deleteAccountClickListener, Session session, TipsDialog dialog)
    {
        this.deleteAccountListener = deleteAccountClickListener;
        this.session = session;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ApiClient client = ApiClient.getInstance();
        // The timestamp is stored as a string and parsed here; a value that is not a decimal
        // integer within int range makes parseInt throw before any request is sent.
        client.deleteLoginUser(
                session.userName,
                session.userId,
                session.loginType,
                Integer.parseInt(session.timestamp),
                session.sign,
                new DeleteResponseCallback(this)
        );
    }
}
