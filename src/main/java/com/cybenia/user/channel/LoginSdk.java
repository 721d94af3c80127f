/*
 * Adds a login and a logged-in check to BaseSdk. Both report their outcome through ResultCallback.
 */
package com.cybenia.user.channel;

import android.app.Activity;

public interface LoginSdk extends BaseSdk{

    void login(Activity activity, ResultCallback resultCallback);

	void isLogged(Activity activity, ResultCallback resultCallback);
}
