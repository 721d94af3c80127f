/*
 * One activity that shows every login, registration, password-reset and real-name page inside a
 * single FrameLayout. Each page is built when first needed and kept, and switchView swaps their
 * root views. Page buttons call onClick, which branches on the integer view tag. showInitialView
 * picks the first page from the "type" extra or from the saved session. loginListener ends the
 * activity on success and falls back to the main login page on most failures.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.state.ResultInfo;
import app.state.StateManager;
import app.util.ResourceUtil;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdkImpl;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.view.ui.account.AutoLoginPage;
import com.cybenia.user.view.ui.account.BaseLoginPage;
import com.cybenia.user.view.ui.account.ForgetPasswordView;
import com.cybenia.user.view.ui.account.LoginView;
import com.cybenia.user.view.ui.account.PasswordLoginView;
import com.cybenia.user.view.ui.account.PhoneLoginView;
import com.cybenia.user.view.ui.account.PhoneRegisterForm;
import com.cybenia.user.view.ui.account.RealNameRegisterForm;
import com.cybenia.user.view.ui.account.RealNameRegisterView;
import com.cybenia.user.view.ui.account.RegisterPage;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The page fields stay null until first shown, then are reused, so a page keeps its inputs
	 * across switches.
	 */
	private BaseLoginPage basePage;
	private LoginView mainLoginView;
	private PasswordLoginView accountView;
	private AutoLoginPage autoLoginView;
	private PhoneLoginView phoneLoginView;
	private PhoneRegisterForm phoneRegisterForm;
	private ForgetPasswordView forgetView;
	private RegisterPage registerPage;
	//实名认证
	private RealNameRegisterView realNameRegisterView;
	private RealNameRegisterForm realNameRegisterForm;
	/**
	 * Set in onCreate before showInitialView, so pages built with it receive a non-null listener.
	 */
	private LoginResultListener loginListener;

	private FrameLayout container;
	/**
	 * The page currently in the container. onBackPressed reads it.
	 */
	private BaseLoginPage currentView;

	public interface LoginResultListener {
		void onLoginSuccess();  // 登录成功回调
		void onLoginFailure(int errorCode); // 登录失败回调（携带错误码）
	}

	/**
	 * Values of the "type" intent extra. The extra must spell one of these names exactly, because
	 * valueOf throws IllegalArgumentException for any other string.
	 */
	public enum LoginViewEnum {
		MAIN_LOGIN_VIEW,
		ACCOUNT_LOGIN_VIEW,
		AUTO_LOGIN_VIEW,
	}

	private void showAccountLogin(){
		if (accountView == null) {
			accountView = new PasswordLoginView(this, this, loginListener);
		}

		switchView(accountView);
	}

	private void showAutoLogin() {
		if (autoLoginView == null) {
			autoLoginView = new AutoLoginPage(this, this, loginListener);
		}

		switchView(autoLoginView);
	}
	private void showMainLogin() {
		if (mainLoginView == null) {
			mainLoginView = new LoginView(this, this, loginListener);
		}

		switchView(mainLoginView);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to every page already built. Each page decides whether the request
		// code is its own.
		if (accountView != null) {
			accountView.handleActivityResult(this, requestCode, resultCode, data);
		}
		if (mainLoginView != null) {
			mainLoginView.forwardActivityResult(this, requestCode, resultCode, data);
		}
		if (autoLoginView != null) {
			autoLoginView.handleActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// back only cancels a running auto login
		if (currentView != null) {
			// super.onBackPressed is never called, so the back key never finishes this activity.
			if (autoLoginView != null && currentView == autoLoginView) {

				autoLoginView.cancel();

			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every view that uses this listener needs an Integer tag. A missing tag fails on
		// unboxing.
		int tag = (int)view.getTag();
		switch (tag) {
			case 1:{

				if (autoLoginView != null) {
					autoLoginView.switchAccount(LoginActivity.this);
				}

				break;
			}

			case 2: {
				if(this.phoneLoginView == null){
					this.phoneLoginView = new PhoneLoginView(this,this);
				}
				this.switchView(this.phoneLoginView);
				break;
			}
			// The reset page goes back to its first step each time it is opened.
			case 4: {
				if(this.forgetView == null){
					this.forgetView = new ForgetPasswordView(this,this);
				}
				this.forgetView.resetToAccountStep();
				this.switchView(this.forgetView);
				break;
			}
			// Tags 5 and 11 both open the password login page.
			case 5: {
				showAccountLogin();
				break;
			}
			case 11: {
				showAccountLogin();
				break;
			}
			case 25:{
				if(this.forgetView!=null){
					this.forgetView.resetPassword(this, new ObjCallBack() {
						@Override
						public void onFinish(Object obj) {
							if(obj instanceof String[]){
								String[] userInfo=(String[])obj;
								// The callback array holds a username and a password.
								showAccountLogin();
								accountView.usernameInput.setText(userInfo[0]);
								accountView.passwordInput.setText(userInfo[1]);
							}
						}
					});
				}
				break;
			}
			case 6: {
				if(this.registerPage == null){
					registerPage = new RegisterPage(this,this, loginListener);
				}
				this.switchView(this.registerPage);
				break;
			}
			case 22:{
				if(this.basePage == null){
					this.basePage = new BaseLoginPage(this);
				}

				this.switchView(this.basePage);

				// onActivityStart is called after the page is attached, on every switch to it.
				this.basePage.onActivityStart(this);

				break;
			}
			case 7:{
				// Tags 7, 9 and 91 each open WebviewPageActivity with a different sdkConfig URL
				// under "webview_url".
				Intent serviceIntent = new Intent(this, WebviewPageActivity.class);
				serviceIntent.putExtra("webview_url", UserManager.getInstance().sdkConfig.getServiceUrl());
				startActivity(serviceIntent);
				break;
			}
			case 9:{
				Intent agreementIntent = new Intent(this, WebviewPageActivity.class);
				agreementIntent.putExtra("webview_url", UserManager.getInstance().sdkConfig.getUserAgreementUrl());
				startActivity(agreementIntent);
				break;
			}
			case 91:{
				Intent privacyIntent = new Intent(this, WebviewPageActivity.class);
				privacyIntent.putExtra("webview_url", UserManager.getInstance().sdkConfig.getPrivacyPolicyUrl());
				startActivity(privacyIntent);
				break;
			}
			case 8:{
				if(this.phoneRegisterForm == null){
					this.phoneRegisterForm = new PhoneRegisterForm(this,this);
				}
				this.switchView(this.phoneRegisterForm);
				break;
			}
			case 15:{
				if(realNameRegisterView == null){
					realNameRegisterView = new RealNameRegisterView(this,this);
				}
				this.switchView(realNameRegisterView);
				break;
			}
			case 16:{
				if(this.realNameRegisterForm == null){
					this.realNameRegisterForm = new RealNameRegisterForm(this,this);
				}
				this.switchView(this.realNameRegisterForm);
				break;
			}

			case 10:{
				// The submit tags act only on a page that was already built; otherwise the click
				// is ignored.
				if ( this.registerPage != null ){
					this.registerPage.register(LoginActivity.this);
				}
				break;
			}
			case 13:{
				if(this.phoneLoginView != null){
					this.phoneLoginView.submit(LoginActivity.this);
				}
				break;
			}
			// Same result as showMainLogin.
			case 105:{
				if(this.mainLoginView == null){
					this.mainLoginView = new LoginView(this, this, loginListener);
				}
				this.switchView(this.mainLoginView);
				break;
			}
			case 14:{
				if(this.phoneRegisterForm != null){
					this.phoneRegisterForm.submit(LoginActivity.this);
				}
				break;
			}
			case 17:{
				if( this.realNameRegisterView != null){
					this.realNameRegisterView.submitRegistration(LoginActivity.this);
				}
				break;
			}
			case 18:{
				if(this.realNameRegisterForm != null){
					this.realNameRegisterForm.submit(LoginActivity.this);
				}
				break;
			}
			case 12:{
				// Several "get code" buttons share tag 12 and are told apart by resource id. The
				// chosen page is assumed to be built already.
				int viewId = view.getId();
				if ( viewId == ResourceUtil.getResourceId(this, "id", "gowan_login_phone_get_code" )  ){
					this.phoneLoginView.requestCode(LoginActivity.this);
				} else if ( viewId == ResourceUtil.getResourceId(this, "id", "gowan_register_phone_get_code")  ){
					this.phoneRegisterForm.requestCode(LoginActivity.this);
				} else if ( viewId ==  ResourceUtil.getResourceId(this, "id", "gowan_register_real_name_phone_get_code" ) ){
					this.realNameRegisterForm.requestCode(LoginActivity.this);
				} else if ( viewId == ResourceUtil.getResourceId(this, "id", "ald_forget_2_get_code" ) ){
					this.forgetView.sendEmailCode(LoginActivity.this);
				}
				break;
			}

			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// 隐藏状态栏
		this.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_FULLSCREEN
		);


		super.onCreate(savedInstanceState);

		container = new FrameLayout(this);
		loginListener = new LoginResultListener() {
			@Override
			public void onLoginSuccess() {
				// Moves to the UI thread before finishing, since the callback can arrive from
				// whatever thread the page uses.
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
						LoginActivity.this.finish();
					}
				});

			}

			@Override
			public void onLoginFailure(int errorCode) {
				Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure "+ errorCode);
				//自动登录返回后显示主页
				if (errorCode!=1) {
					showMainLogin();
				}
			}
		};
		showInitialView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		FLogger.d("onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FLogger.d("onSaveInstanceState");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void showInitialView() {

		UserManager manager = UserManager.getInstance();
		// Loads the saved session first. Both branches below read UserManager's session.
		manager.loadSavedSession(this);

		Intent intent = getIntent();
		// An explicit "type" extra overrides the session-based choice and returns early.
		if (intent != null && intent.getStringExtra("type") != null) {
			String type = intent.getStringExtra("type");
			LoginViewEnum loginViewEnum = LoginViewEnum.valueOf(type);
			switch (loginViewEnum) {
				case MAIN_LOGIN_VIEW:{
					showMainLogin();
					return;
				}
				case ACCOUNT_LOGIN_VIEW: {
					showAccountLogin();
					return;
				}
				case AUTO_LOGIN_VIEW: {
					showAutoLogin();
					return;
				}
			}
		}


		UserManager userManager = UserManager.getInstance();
		Session session = userManager.session;
		StateManager sm = StateManager.getInstance();
		// A login type that StateManager accepts goes through a third-party state check. Result
		// code 0 shows auto login, and any other code shows the main page.
		if (sm.isValidState(session.loginType)) {

			//执行授权登录
			UserSdkImpl.getInstance().sdkManager.checkLoginState(this, session.loginType, new ResultCallback() {
				@Override
				public void onResult(ResultInfo resultInfo) {
					int code = resultInfo.code;

					if (code == 0) {
						// 用户登录成功
                        Logger.d("第三方自动登录");
						showAutoLogin();

					} else {
						// 用户登录失败
						showMainLogin();

					}
				}
			});

		} else  {

			// login type 9 (guest) logs in automatically without a password
			if (TextUtils.isEmpty(session.password) && session.loginType != 9) {

				Logger.d("登录主页");
				showMainLogin();
			} else {

				FLogger.d("游客或账号密码 自动登录");
				showAutoLogin();

			}
		}
	}

	@Override
	public int getScreenOrientation() {
		return GameSdkImpl.getInstance().screenOrientation;
	}

	private void switchView(BaseLoginPage view) {
		// Removes the previous page's root before adding the new one. setContentView runs on each
		// switch.
		container.removeAllViews();
		container.addView(view.rootView);
		setContentView(container);

		// 获取焦点
		container.requestFocus();

		this.currentView = view;

		// The auto-login and base pages make the container transparent. No other background is set
		// here.
		if (view == autoLoginView || view == basePage) {
			container.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}
}
