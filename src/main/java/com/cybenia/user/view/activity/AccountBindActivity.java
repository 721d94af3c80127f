/*
 * Shows the account-binding flow as fragments inside a transparent full-screen FrameLayout built
 * in code. onCreate creates the container and shows AccountBindMainFragment. Activity results are
 * passed on to that fragment, which is found by its simple class name.
 */
package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

public class AccountBindActivity extends BaseActivity {
	private FrameLayout container;

	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The tag is the fragment's simple class name. onActivityResult depends on this tag to
		// find AccountBindMainFragment again.
		transaction.replace(container.getId(), fragment, fragment.getClass().getSimpleName());
		transaction.commit();
	}

	@Override
	public int getScreenOrientation() {
		return GameSdkImpl.getInstance().screenOrientation;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finds the fragment by the tag showFragment gave it, so it must be the fragment currently
		// shown under that name.
		Fragment fragment = getFragmentManager().findFragmentByTag(AccountBindMainFragment.class.getSimpleName());
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		container = new FrameLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A generated id is needed because replace targets the container by id, and this view
		// comes from no layout.
		container.setId(View.generateViewId());
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setLayoutParams(layoutParams);
		setContentView(container);
		showFragment(AccountBindMainFragment.newInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
