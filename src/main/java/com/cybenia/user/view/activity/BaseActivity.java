package com.cybenia.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's own screens keep the orientation each one names, usually the game's.
 */
public abstract class BaseActivity extends Activity {

	public abstract int getScreenOrientation();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in every onCreate, so recreation applies the orientation again.
		setRequestedOrientation(getScreenOrientation());
	}
}
