/*
 * Login-capable channel with purchase, review prompt and app store transfer. A purchase takes the
 * order as a JSON string plus a ChannelInfo.
 */
package com.cybenia.user.channel;

import android.app.Activity;

public interface StoreSdk extends BaseSdk, LoginSdk {

    public void  startPurchase(final Activity activity, final String orderJson, ChannelInfo payInfo);

	void review(boolean delayOpenStoreFlag, Activity activity);

	void transferToAppStore(Activity activity);
}
