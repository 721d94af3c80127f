/*
 * Hosts a full-screen WebView game and bridges it to a game SDK through the manager in the field
 * manger. onCreate sets up the window, a simulated loading bar and a repeating task that re-hides
 * the system bars, then starts SDK init. Only a successful init callback runs loadGame, which
 * registers the JavaScript bridge and loads the game URL. Page messages arrive through
 * NativeJsBridge as a msg name plus JSON and are dispatched to handlers, several of which call the
 * SDK. SDK login and logout results go back to the page through sendToJS, and the uid saved at
 * login is reused by later payment and role reports.
 */
package com.oblevik.pmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.poke.eamonn.R;
import com.oblevik.pmax.utils.AndroidBug5497Workaround;
import com.oblevik.pmax.utils.MyWebView;

import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Base address of the hosted game; loadGame also hands it to the WebView as the intercept
     * prefix, so changing it changes both the page loaded and the intercepted URLs.
     */
    private String folderUrl = "https://cdn.game-host.example/monster_foreign_en_qianxi_android_a/";
    /**
     * Built from folderUrl when the object is constructed and already carries a ? query, so
     * loadGame can append its own parameters with &.
     */
    private String gameUrl = folderUrl + "index.html?pack_version=1";

    /**
     * Set in onCreate and read by the SDK callbacks, the JS dispatch and the hide-menu timer to
     * reach the activity; each new onCreate overwrites it with the newest instance.
     */
    public static MainActivity instance;
    /**
     * Null until a successful SDK init runs loadGame and null again after onDestroy, which is why
     * the resume, pause and destroy methods check it first.
     */
    public MyWebView _webView;

    //是否在读取本地资源文件中的index和packs目录。
    public static final boolean isReadLocalRes = true;
    /**
     * Only passed to the WebView through setIsArraign in loadGame.
     */
    private Boolean isArraign = false;
    /**
     * Overwritten in onCreate with the system locale as language-country and sent to the page
     * inside the onLogin message.
     */
    private String language = "en";

    private String rangeRoleId = "roleId";
    /**
     * Empty until the SDK reports a login; pay orders and role reports copy it, so any of them
     * sent before login carry an empty uid.
     */
    private String uid = "";
    private String ProducId = "";

    //隐藏虚拟按键
    private Runnable hideBottomUIMenuTimer;

    private static final String TAG = "gys";
    private AldGameManger manger;
    private AldGameManger.SDKCallback sdkCallback;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // requestWindowFeature must run before setContentView, which is why the window is
        // configured before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //防止息屏
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏虚拟按键
        hideBottomUIMenu();

        setContentView(R.layout.activity_main);

        AndroidBug5497Workaround.assistActivity(this);

        //设置进度条
        final ProgressBar progressBar = this.findViewById(com.cybenia.sdk.R.id.progress_bar);
        // Simulated progress that advances by 1 every 300 ms and stops re-posting at 100, so it
        // fills in about 30 seconds (100 × 300 ms) whatever the real loading state is;
        // onNotificationStart hides the bar once the page reports it is ready.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int     progress = 0;

            @Override
            public void run() {
                progress += 1;
                progressBar.setProgress(progress);

                if (progress < 100) {
                    handler.postDelayed(this, 300);
                }
            }
        }, 300);

        //隐藏虚拟按键
        final Handler hideMenuHandler = new Handler();
        // Re-applies the hidden system bars every 1000 ms, since user interaction can bring the
        // navigation bar back; the runnable re-posts itself through instance until the activity is
        // destroyed.
        hideMenuHandler.postDelayed(hideBottomUIMenuTimer = new Runnable() {
            public void run() {
                hideBottomUIMenu();
                if (!isDestroyed()) {
                    hideMenuHandler.postDelayed(MainActivity.instance.hideBottomUIMenuTimer, 1000);
                }
            }
        }, 1000);
        // Called at once as well, so the bars are hidden before the first timer tick.
        hideBottomUIMenu();

        //获取系统语言
        Locale locale;
        // On Android N and later the first entry of the user's locale list is used; older versions
        // fall back to the single default locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = LocaleList.getDefault().get(0);
        else
            locale = Locale.getDefault();
        // Language en with country GB gives en-GB; a locale that has no country yields a trailing
        // dash, such as en-.
        language = locale.getLanguage() + "-" + locale.getCountry();

        Log.v(TAG,"sdk_init_call");
        manger = AldGameManger.getInstance();

        // One callback object receives init, login, pay, logout and exit results; a successful
        // init is the only path that loads the game.
        sdkCallback = new AldGameManger.SDKCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    Log.d("ald_game", "初始化成功");
                    instance.loadGame();
                } else {
                    Log.d("ald_game", "初始化失败");
                }
            }

            //登入成功以后，返回的参数
            @Override
            public void onLoginFinished(boolean status, AldUserData userData) {
                if (status) {
                    Log.d("ald_game", "登入成功");

                    // Kept in the field for later payment and role-report calls.
                    uid = userData.getUserId();
                    //必须使用下面字段传入cp
                    String sign = userData.getSign();
                    String timestamp = userData.getTimestamp();
                    String userName = userData.getUserName();
                    String cp_user_id = userData.getCp_user_id();
                    if (!cp_user_id.equals("") && !TextUtils.isEmpty(cp_user_id)) {

                    }
                    userData.getOpenType();
                    FLogger.d("登入成功 "+userData.toString());

                    // JSONObject.quote escapes and wraps each value, so quotes in SDK data cannot
                    // break the text before it is parsed back; msg, result and lang are then added
                    // to form the onLogin message for the page.
                    final String jsonString = "{\"uid\":"+JSONObject.quote(uid)+",\"sign\":"+JSONObject.quote(sign)+",\"timestamp\":"+JSONObject.quote(timestamp)+",\"username\":"+JSONObject.quote(userName)+"}";
                    JSONObject data = jsonString2Dictionary(jsonString);
                    jsonSetString(data, "msg", "onLogin");
                    jsonSetString(data, "result", "true");
                    jsonSetString(data, "lang", language);
                    Log.v(TAG, "game_onLogin_call: "+dictionary2JsonString(data));
                    sendToJS(data);
                }
            }

            //充值回调
            @Override
            public void onPayFinished(boolean status, OrderInfo orderInfo) {
                // Only logged; no pay result is sent to the page from here.
                if (status) {
                    Log.d(TAG, "充值成功 " + orderInfo.toString());
                } else {
                    Log.d(TAG, "充值失败 ");
                }
            }

            @Override
            public void onLogout() {
                Log.d("ald_game", "登出成功");
                //告诉js，logout了
                JSONObject data = instance.jsonString2Dictionary("");
                instance.jsonSetString(data, "msg", "onLogout");
                instance.jsonSetString(data, "result", "true");
                instance.sendToJS(data);
            }

            @Override
            public void onExit(boolean isSuccess) {
                if (isSuccess) {
                    Log.d("ald_game", "退出游戏");
                    // The activity closes only when the SDK confirms the exit; a false result
                    // leaves the game running.
                    MainActivity.this.finish();
                }

            }
        };
        // loadGame is started from onInitFinished rather than here, so if init fails nothing is
        // loaded.
        manger.init(this, sdkCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to the SDK
        // manager.
        manger.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manger.onResume(this);
        // Before SDK init succeeds there is no WebView, so only the SDK is resumed or paused.
        if (_webView != null) {
            _webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        manger.onPause(this);
        if (_webView != null) {
            _webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        manger.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manger.onDestroy(this);
        if (_webView != null) {
            // Loading is stopped and child views removed before destroy, and the field is cleared
            // so later null checks skip the released WebView.
            _webView.stopLoading();
            _webView.removeAllViews();
            _webView.destroy();
            _webView = null;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manger.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        manger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        manger.onWindowFocusChanged(hasFocus, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AldGameManger.getInstance().onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AldGameManger.getInstance().onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog; confirming finishes the activity, logs out of
        // the SDK and then ends the process with System.exit(0), while cancel has a null listener
        // and only dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertDialog(R.string.gys_exit_game, R.string.gys_confirm, R.string.gys_cancel, R.string.gys_message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            instance.finish();
                            manger.logout(instance);
                            System.exit(0);//退出退出时终止其所在的进程
                        }
                    }, null
            );
            // Returning true reports the key as handled here without passing it to super.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getApplication().getString(R.string.gys_exit_game));
        builder.setCancelable(true);
        // In this dialog cancel is the positive button and confirm is the neutral one; confirming
        // ends the process directly, with no SDK logout.
        builder.setPositiveButton(getApplication().getString(R.string.gys_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setNeutralButton(getApplication().getString(R.string.gys_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                System.exit(0);
            }
        });

        builder.show();
    }

    public void loadGame() {
        // Runs after SDK init succeeds and configures the WebView fully before its first loadUrl.
        _webView = findViewById(R.id.MyWebview);

        _webView.setBackgroundColor(0);

        // A static, app-wide setting that turns off remote debugging of WebView contents.
        MyWebView.setWebContentsDebuggingEnabled(false);

        //设置拦截url
        _webView.setInterceptUrl(folderUrl);
        _webView.setIsReadLocalResource(isReadLocalRes);
        _webView.setIsArraign(isArraign);
        _webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings websettings = _webView.getSettings();
        // JavaScript must be on for both the game and the bridge registered below.
        websettings.setJavaScriptEnabled(true);
        // The bridge appears to the page as window.android; its callAndroid posts each message to
        // the main thread, so this switch runs on the UI thread and may touch views and the SDK.
        _webView.addJavascriptInterface(new NativeJsBridge(_webView, new AndroidCallback() {
            @Override
            public void call(String msg, JSONObject json) {
                Log.v(TAG, "game_sendToNative: msg:"+msg+", json:"+instance.dictionary2JsonString(json));
                // Cases match exact, case-sensitive msg names, and a name with no case does
                // nothing.
                switch (msg) {
                    case "login":
                        onNotificationLogin(json); // 登录
                        break;
                    case "logout":
                        onNotificationLogout(json); // 登出
                        break;
                    case "pay":
                        onNotificationPay(json); // 支付 <json:{roleID, roleName, roleLevel, serverId, serverName, product_id, productName, productDesc, orderID, vipLev, callback_info, callbackUrl, money}>
                        break;
                    case "reportDatas":
                        onNotificationReportDatas(json); // 角色信息上报 <json:{serverId, serverName, roleId, roleName, roleLevel, vipLevel, coin, userId, action}>
                        break;
                    case "bind":
                        onNotificationBind(json); // 绑定
                        break;
                    case "kefu":
                        onNotificationKefu(json); // 客服
                        break;
                    case "start":
                        onNotificationStart(json); // 游戏启动完成
                        break;
                    case "exitGame":
                        onNotificationExitGame(json);
                        break;
                    case "userCenter":
                        onNotificationUserCenter(json); // 用户中心
                        break;
                    case "lang":
                        onNotificationGetLanguage(json); // 语言
                        break;
                    case "openUrl":
                        onNotificationOpenUrl(json); // 打开外链 <json:{url}>
                        break;
                    case "sdkEvent":
                        onNotificationSdkEvent(json); // SDK事件 <json:{action}>
                        break;
                }
            }
        }), "android");

        // The current time in milliseconds makes each launch request a distinct URL, for example
        // index.html?pack_version=1&v=<millis>&androidVersion=1.2 when the app's versionName is
        // 1.2.
        Long v = System.currentTimeMillis();
        String verName = this.getVersionName();
        _webView.loadUrl(gameUrl + "&v=" + v+"&androidVersion=" + verName);

        Log.v(TAG,"game_load_webView");
    }

    //获取当前应用程序的版本名
    private String getVersionName(){
        // Reads the versionName of this app's own package; flag 0 asks for no extra package
        // details.
        PackageManager pm = this.getPackageManager();  //获得PackageManager对象
        String pkgName = this.getPackageName();
        try {
            //getPackageName()代表当前包名，0代表获取版本信息
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returned only if the package lookup throws NameNotFoundException.
        return "0.2";
    }

    /**
     * Sends {msg: stateMark, key} to the page so it can follow native milestones, such as SDK
     * start and the login call.
     */
    private void stateMarkToJs(String key) {
        JSONObject data = new JSONObject();
        instance.jsonSetString(data, "msg", "stateMark");
        instance.jsonSetString(data, "key", key);
        instance.sendToJS(data);
    }

    /**
     * 接收js发送的消息
     */
    private void onNotificationStart(JSONObject msg) {
        // The page sends start once it is ready; only then is the WebView shown and the splash
        // image, label and progress bar hidden.
        Log.v(TAG,"game_init_success");
        stateMarkToJs("sdk_init_success");

        findViewById(R.id.MyWebview).setVisibility(View.VISIBLE);
        findViewById(R.id.img_bg).setVisibility(View.GONE);
        findViewById(R.id.progress_label).setVisibility(View.GONE);
        findViewById(com.cybenia.sdk.R.id.progress_bar).setVisibility(View.GONE);
    }

    private void onNotificationLogin(JSONObject msg) {
        Log.v(TAG,"sdk_login_call");
        // The two marks bracket manger.login so the page can see that the call was reached and
        // that it returned; the login result itself arrives later through onLoginFinished.
        stateMarkToJs("sdk_login_call_before");
        manger.login(this);
        stateMarkToJs("sdk_login_call");
    }

    private void onNotificationLogout(JSONObject msg) {
        Log.v(TAG,"sdk_login_logout");
        manger.logout(this);
    }

    private void onNotificationBind(JSONObject msg) {
        manger.bindAccount();
    }

    private void onNotificationPay(JSONObject msg) {
        //唯一订单
        OrderInfo orderInfo = new OrderInfo();
        try {
            // Each field falls back to an empty string when its key is missing, because
            // jsonGetString catches the lookup error.
            String roleId = jsonGetString(msg, "roleID", "");
            String roleName = jsonGetString(msg, "roleName", "");
            String roleLevel = jsonGetString(msg, "roleLevel", "");
            String serverId = jsonGetString(msg, "serverId", "");
            String serverName = jsonGetString(msg, "serverName", "");
            String product_id = jsonGetString(msg, "product_id", "");
            String productName = jsonGetString(msg, "productName", "");
            String productDesc = jsonGetString(msg, "productDesc", "");
            String cpOrderId = jsonGetString(msg, "orderID", "");
            String vipLev = jsonGetString(msg, "vipLev", "");
            String callback_info = jsonGetString(msg, "callback_info", "");
            String callbackUrl = jsonGetString(msg, "callbackUrl", "");
            // money is parsed as a float, so "4.99" gives 4.99f; a missing money key gives the
            // empty default, parseFloat throws NumberFormatException and the catch below skips the
            // order.
            float price = Float.parseFloat(jsonGetString(msg, "money", ""));

            orderInfo.setServerId(serverId);
            // uid comes from the SDK login, not from the page message.
            orderInfo.setUid(uid);
            orderInfo.setServerName(serverName);
            orderInfo.setRoleId(roleId);
            orderInfo.setRoleName(roleName);
            orderInfo.setRoleLevel(roleLevel);
            orderInfo.setProductDesc(productDesc);
            orderInfo.setProducId(product_id);
            orderInfo.setCpOrderId(cpOrderId);
            orderInfo.setAmount(price);
            orderInfo.setCallbackURL(callbackUrl);
            orderInfo.setCallbackInfo(callback_info);
            manger.pay(this, orderInfo);

        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    private void onNotificationOpenUrl(JSONObject msg) {
        // A missing url key gives an empty string, which is still passed to openUrl.
        String url = jsonGetString(msg, "url", "");
        openUrl(url);
    }

    private void openUrl(String url)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Component and selector are set to null, so only the action, category and data decide
        // which app opens the URI.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void onNotificationReportDatas(JSONObject msg) {
        Log.v(TAG,"sdk_role_info:"+dictionary2JsonString(msg));

        String serverId = jsonGetString(msg, "serverId", "");
        String serverName = jsonGetString(msg, "serverName", "");
        String roleId = jsonGetString(msg, "roleId", "");
        String roleName = jsonGetString(msg, "roleName", "");
        String roleLevel = jsonGetString(msg, "roleLevel", "");
        String vipLevel = jsonGetString(msg, "vipLevel", "");
        String coin = jsonGetString(msg, "coin", "");
        String userId = jsonGetString(msg, "userId", "");
        String action = jsonGetString(msg, "action", ""); //create 创建 enter 进入 logout 登出 level升级

        // The record takes uid from the SDK login and uses coin as the balance.
        RoleData roleData = new RoleData();
        roleData.setRoleId(roleId);
        roleData.setUid(uid);
        roleData.setRoleName(roleName);
        roleData.setRoleLevel(roleLevel);
        roleData.setServerId(serverId);
        roleData.setServerName(serverName);
        roleData.setBalance(coin);
        roleData.setVipLevel(vipLevel);

        // Only create, enter, level and logout reach the SDK; any other action builds the record
        // but sends nothing.
        if (action.equals("create")) {
            manger.roleCreate(this, roleData);
        } else if (action.equals("enter")) {
            manger.roleLogin(this, roleData);
        } else if (action.equals("level")) {
            manger.roleLevelUp(this, roleData);
        } else if (action.equals("logout")) {
            manger.roleLogout(this, roleData);
        }
    }

    private void onNotificationUserCenter(JSONObject msg) {
    }

    private void onNotificationSdkEvent(JSONObject msg) {
        String action = jsonGetString(msg, "action", "");
        // Only the action string comes from the page; the other two arguments are fixed.
        manger.trackEvent(this, action, "", true);
    }

    private void onNotificationExitGame(JSONObject msg) {
        // The activity finishes later, in onExit, and only if the SDK reports success.
        manger.exit(this);
    }

    private void onNotificationGetLanguage(JSONObject msg) {
        // This local shadows the language field, so the reply carries the app's gys_lang string
        // resource rather than the system locale computed in onCreate.
        String language = this.getApplication().getString(R.string.gys_lang);

        // The reply has the form {msg: lang, result: "true", lang: <resource value>}.
        JSONObject data = instance.jsonString2Dictionary("");
        instance.jsonSetString(data, "msg", "lang");
        instance.jsonSetString(data, "result", "true");
        instance.jsonSetString(data, "lang", language);
        instance.sendToJS(data);
    }

    private void onNotificationKefu(JSONObject msg) {

    }

    /**
     * Builds the dialog from string resource IDs; a null listener still lets its button dismiss
     * the dialog, which is how the back-key caller's cancel works.
     */
    private void alertDialog(int contentID, int okID, int cancelID, int titleID, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleID);
        builder.setMessage(contentID);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(okID, onOk);
        builder.setNegativeButton(cancelID, onCancel);
        builder.create().show();
    }

    /**
     * Used mostly for logging; returns an empty string if toString throws, including when data is
     * null.
     */
    private String dictionary2JsonString(JSONObject data) {
        String jsonString = "";
        try {
            jsonString = data.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Never returns null: empty or invalid text such as "" falls back to a new empty JSONObject,
     * which the logout and language replies depend on.
     */
    private JSONObject jsonString2Dictionary(String jsonString) {
        JSONObject data = null;
        try {
            data = new JSONObject(jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
            data = new JSONObject();
        }
        return data;
    }

    /**
     * Errors from put, such as a null key, are printed and then ignored, so callers are not told
     * that a field was left out.
     */
    private void jsonSetString(JSONObject data, String key, String value) {
        try {
            data.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getString throws when the key is absent; the stack trace is printed and defaultStr is
     * returned in its place.
     */
    private String jsonGetString(JSONObject data, String key, String defaultStr) {
        String value = defaultStr;
        try {
            value = data.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Requires loadGame to have set _webView; delivery to the page is left to MyWebView.sendToJS.
     */
    private void sendToJS(JSONObject data) {
        Log.v(TAG,"game_sendToJS: "+dictionary2JsonString(data));
        _webView.sendToJS(data);
    }

    //隐藏虚拟按键
    protected void hideBottomUIMenu() {
        // API 12 to 18 can only hide the navigation bar, which any touch brings back; from API 19
        // the immersive sticky flags also hide the status bar and keep the layout stable, and API
        // 11 and below set nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
}
