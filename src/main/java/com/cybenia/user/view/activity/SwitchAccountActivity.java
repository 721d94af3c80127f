package com.cybenia.user.view.activity;

import android.os.Bundle;

import com.cybenia.sdk.AldTempData;

/**
 * Switch account from the float window: the login screen opens on its account page, and the login
 * that follows counts as a switch (the game gets onLogout, then the new login on its next onStart).
 */
public class SwitchAccountActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate, so LoginActivity sees them during setup. Any type in
		// the launching intent is replaced.
		AldTempData.getInstance().isSwitchAccountLogin = true;
		getIntent().putExtra("type", LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
		super.onCreate(savedInstanceState);
	}
}
