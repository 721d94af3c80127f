package com.cybenia.user.view.activity;

import android.os.Bundle;

import com.cybenia.user.UserManager;

/**
 * The web page on the privacy-policy address that the init reply gave.
 */
public class PrivacyPolicyActivity extends WebviewPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. Any webview_url the caller passed is overwritten.
        getIntent().putExtra("webview_url", UserManager.getInstance().sdkConfig.getPrivacyPolicyUrl());
        super.onCreate(savedInstanceState);
    }
}
