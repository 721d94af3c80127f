/*
 * Login-capable channel that can prompt for a review, send the user to an app store, and
 * initialize with an extra data string.
 */
package com.cybenia.user.channel;

import android.app.Activity;

public interface ReviewSdk extends BaseSdk, LoginSdk {

	void review(boolean delayOpenStoreFlag, Activity activity);

	void transferToAppStore(Activity activity);
	void init(Activity activity, String data);

	@Override
	void onResume();
}
