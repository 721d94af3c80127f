/*
 * Handles the server reply to an account-delete request. It parses the reply as JSON. A non-zero
 * code shows the server's message, if any, and leaves the confirm dialog open. Code 0 closes the
 * dialog and shows a success toast. Unparsable text shows a network-error toast instead, and the
 * dialog also stays open.
 */
package com.cybenia.user.view.ui.account;

import app.util.ToastUtil;
import app.util.ResourceUtil;

import com.cybenia.api.ApiCallback;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteResponseCallback implements ApiCallback
{
    /**
     * This is the path back to the dialog and, through deleteAccountListener, to the activity used
     * for toasts.
     */
    final DeleteConfirmClickListener confirmListener;

    DeleteResponseCallback(DeleteConfirmClickListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onFinish(String result)
    {
        try
        {
            JSONObject data = new JSONObject(result);
            // optInt gives 0 when "code" is absent or not numeric, so such a reply is treated as
            // success.
            if (data.optInt("code") != 0)
            { // 非成功结果直接显示提示
                String msg = "";
                // isNull is true for a missing key as well as a JSON null, so msg stays empty in
                // both cases.
                if (data.isNull("msg") == false)
                {
                    msg = data.optString("msg");
                }

                // An empty message returns silently: no toast, and the dialog remains open for
                // another try.
                if (!msg.equals(""))
                {
                    ToastUtil.show(confirmListener.deleteAccountListener.activity, msg);
                }
                return;
            }
            // The dialog is closed only on success, before the toast is shown.
            confirmListener.dialog.dismiss();

            String tips = confirmListener.deleteAccountListener.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
            ToastUtil.show(confirmListener.deleteAccountListener.activity, tips);
        }
        catch (JSONException e)
        {
            // Text that is not a JSON object lands here, and it is reported to the user as a
            // network error.
            e.printStackTrace();
            ToastUtil.show(confirmListener.deleteAccountListener.activity, confirmListener.deleteAccountListener.activity.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_network_error_try")));
        }
    }
}
