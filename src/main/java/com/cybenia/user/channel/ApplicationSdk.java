/*
 * Combines the base and login channel contracts with attaching the application and two payment
 * entry points. One of these also takes an extra order text.
 */
package com.cybenia.user.channel;

import android.app.Activity;
import android.app.Application;

public interface ApplicationSdk extends BaseSdk, LoginSdk {

	void attachApplication(Application application);
	/**
	 * The payment outcome comes back through resultCallback, not a return value.
	 */
	void openPayment(Activity activity, Object content, ResultCallback resultCallback);


	void openPaymentWithOrder(Activity activity, Object content, String text, ResultCallback resultCallback);
}
