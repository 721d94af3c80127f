/*
 * Demo screen that drives the game SDK: it builds one callback object, passes it to the manager
 * singleton's init, routes every test button to one click dispatcher, and forwards Activity
 * lifecycle, result and permission events to the manager. A successful login callback stores the
 * user id in uid, and later role and payment requests read that field, so a login has to succeed
 * before those calls carry a real id. The product id typed into the EditText is mirrored into
 * ProducId for the pay button. A background thread fetches a text response over HTTP and appends
 * it to the device label on the UI thread.
 */
package com.cybenia.overseas.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.FuncType;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.poke.eamonn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for some of the messages; other calls use literal tags instead.
     */
    public static String TAG = "AldDemo";
    /**
     * Appended to the literal "roleName" in roleDataUp, so the role name sent is "roleNameroleId".
     */
    private String rangeRoleId = "roleId";
    /**
     * SDK singleton, assigned in onCreate; every lifecycle forwarder and click case dereferences
     * it, so they rely on onCreate having run first.
     */
    private AldGameManger manger;
    /**
     * Holds the callback passed to init; the manager reports init, login, logout, exit and payment
     * results through it.
     */
    private AldGameManger.SDKCallback sdkCallback;
    TextView textView;
    /**
     * Empty until a successful login callback sets it; role and order data send whatever it holds
     * when the button is pressed.
     */
    private String uid = "";
    /**
     * Product id used by the pay button; seeded from the EditText default in initView and replaced
     * on every edit.
     */
    private String ProducId = "";
    /**
     * Inflated in onCreate, then attached with setContentView.
     */
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置页面全屏显示
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Reads the window attributes and writes the same object back without changing them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        LayoutInflater inflater = getLayoutInflater();
        // With a null root the view is inflated unattached; setContentView below attaches it as
        // the activity content.
        contentView = inflater.inflate(R.layout.main_activity, null, false);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Must follow setContentView, because initView looks up views by id in the content just
        // set.
        initView();
        manger = AldGameManger.getInstance();
        // The callback is built before init so the manager has a receiver for the initialization
        // result.
        sdkCallback = new AldGameManger.SDKCallback() {
            // 初始化 回调
            @Override
            public void onInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    Log.d("ald_game",  "初始化成功");
                }else {
                    Log.d("ald_game", "初始化失败");
                }
            }

            // 登入 回调
            @Override
            public void onLoginFinished(boolean status, AldUserData userData) {
                if (status) {
                   //登录成功
                    Log.d("ald_game", "登入成功");
                    // Saved for later role and order data; the sign, timestamp and user name
                    // getters below are called but their results are not kept.
                    uid = userData.getUserId();
                    userData.getSign();
                    userData.getTimestamp();
                    userData.getUserName();
                    Log.d(TAG, "登入成功 " + userData.toString());
                    Toast.makeText(MainActivity.this, "登入成功 " + userData.toString(), Toast.LENGTH_LONG).show();
                }
            }

            // 登出 回调
            @Override
            public void onLogout() {
                Log.d("ald_game", "登出成功");
            }

            @Override
            public void onExit(boolean isSuccess) {
                if (isSuccess) {
                    Log.d("ald_game",  "退出游戏");
                    // Only a successful exit closes the activity; onKeyDown sends the back key
                    // into this flow through manger.exit.
                    finish();
                }
            }

            // 充值 回调
            @Override
            public void onPayFinished(boolean status, OrderInfo orderInfo) {
                if (status) { // 充值成功时
                    Log.d(TAG, "充值成功 " + orderInfo.toString());
                } else { // 充值失败时

                    Log.d(TAG, "充值失败 ");
                }
            }
        };
        //初始化
        manger.init(this, sdkCallback);
    }

    /**
     * Performs a blocking HTTP request, so it has to run off the main thread, as initView
     * arranges. Only a 200 response is read: its lines are decoded as gb2312, joined without
     * separators, and posted to the UI thread after the model and manufacturer. An IOException,
     * including a failed connection, is printed and the label keeps its initial text.
     */
    public  void getNetIp(){
        try {
            URL url = new URL("https://cdid.c-ctrip.com/model-poc2/h");

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            final  StringBuilder builder = new StringBuilder();
            // Any status other than 200 leaves the label unchanged.
            if (conn.getResponseCode() == 200) {

                InputStream inputStream = null;
                // 获取服务器返回的输入流
                inputStream = conn.getInputStream();
                // 按行读取响应内容
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream,"gb2312"));
                String line = null;
                // readLine drops the line breaks, so a body of "a" then "b" shows as "ab".
                while ((line = bf.readLine()) != null){
                    builder.append(line);
                }
                inputStream.close();

                // View updates have to happen on the UI thread, and this method runs on the worker
                // thread started in initView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("model："+Build.MODEL.toString()+"  厂商："+Build.MANUFACTURER+"  IP:"+builder.toString());
                    }
                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initView() {
         textView = findViewById(R.id.device_name);
         // Initial label; getNetIp later replaces it with the same text plus the fetched response.
         textView.setText("model："+Build.MODEL.toString()+"  厂商："+Build.MANUFACTURER);
        // Network access runs on a new thread because Android rejects network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNetIp();
            }
        }).start();
        // Tapping this button throws an uncaught RuntimeException on the main thread, which
        // crashes the process.
        findViewById(R.id.test_firebase).setOnClickListener(view -> {
            // Throw a RuntimeException
            throw new RuntimeException("Test Crash");
        });
        // Every button registered with this shares onClick, which dispatches on the view id.
        findViewById(R.id.ald_bind_user).setOnClickListener(this);
        findViewById(R.id.app_external_role_logout).setOnClickListener(this);
        findViewById(R.id.app_external_login).setOnClickListener(this);
        findViewById(R.id.app_external_logout).setOnClickListener(this);
        findViewById(R.id.app_external_switch_account).setOnClickListener(this);
        findViewById(R.id.app_external_role_create).setOnClickListener(this);
        findViewById(R.id.app_external_role_login).setOnClickListener(this);
        findViewById(R.id.app_external_role_up_level).setOnClickListener(this);
        //以下为扩展功能
        findViewById(R.id.app_external_share_).setOnClickListener(this);
        findViewById(R.id.app_external_share_image).setOnClickListener(this);
        findViewById(R.id.app_external_fans_home).setOnClickListener(this);
        findViewById(R.id.app_external_appstore).setOnClickListener(this);
        findViewById(R.id.head_image1).setOnClickListener(this);
        findViewById(R.id.app_external_pay_button).setOnClickListener(this);
        // The device label also goes to onClick, which has no case for its id, so a tap reaches
        // default and does nothing.
        findViewById(R.id.device_name).setOnClickListener(this);
        findViewById(R.id.product_details).setOnClickListener(this);
        findViewById(R.id.reviews).setOnClickListener(this);
        EditText productIdEdit = findViewById(R.id.app_external_pay);

        findViewById(R.id.show_banner_ad).setOnClickListener(this);
        findViewById(R.id.show_open_ad).setOnClickListener(this);
        findViewById(R.id.show_ad_interst).setOnClickListener(this);
        findViewById(R.id.show_ad_reward).setOnClickListener(this);
        findViewById(R.id.show_ad_reward_inster).setOnClickListener(this);
        // The default is set before the watcher is attached, so afterTextChanged does not see it
        // and ProducId is seeded by the next line instead.
        productIdEdit.setText("momez.6.rustore");
        ProducId =  productIdEdit.getText().toString();
        productIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit, including clearing the field, which leaves an empty product
                // id.
                ProducId = s.toString();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to the SDK exit flow; the activity finishes only if onExit
        // later reports success.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            manger.exit(MainActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The SDK is notified before the framework here and in onResume and onPause, while onStop
        // and onDestroy call super first.
        manger.onStart(this);
        super.onStart();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses getInstance directly rather than the manger field.
        AldGameManger.getInstance().onAttachedToWindow();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AldGameManger.getInstance().onDetachedFromWindow();
    }
    @Override
    protected void onResume() {
        manger.onResume(this);

        super.onResume();

    }

    /**
     * Only calls super; new intents are not passed to the SDK, and neither are the saved or
     * restored state bundles below.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onPause() {
        manger.onPause(this);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager gets the destroy event after super.onDestroy has already run.
        manger.onDestroy(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        manger.onStop(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, leaving it to the manager to pick
        // out its own.
        manger.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded in full after the framework handles them.
        manger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both buttons have null listeners, so either one only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确认要退出程序");
        dialog.setPositiveButton("确定",null);
        dialog.setNeutralButton("取消",null);
        dialog.create().show();

    }

    @Override
    public void onClick(final View v) {
        // The role buttons map to the codes roleDataUp expects: 0 create, 1 login, 2 level up, 3
        // logout.
        switch (v.getId()) {
            case R.id.app_external_login:        //用户主动登录,此功能在首次登入游戏场景或游戏切换账号时主动调用
                manger.login(this);
                break;
            case R.id.app_external_logout:        //用户主动登出,此功能在用户主动登出调用(退回用户切换界面)
                manger.logout(this);
                break;
            case R.id.app_external_switch_account://切换账号
                manger.reLogin(this);
                break;
            case R.id.app_external_role_create://角色创建
                roleDataUp(0);
                break;
            case R.id.app_external_role_login://角色登入（角色选择）
                roleDataUp(1);
                break;
            case R.id.app_external_role_up_level://角色升级
                roleDataUp(2);
                break;
            case R.id.app_external_role_logout://角色登出
                roleDataUp(3);
                break;
            case R.id.app_external_pay_button: // 充值购买按钮
                //通过OrderInfo对象的实例的相应的set方法,传入相应的参数
                OrderInfo order = new OrderInfo();
                // Apart from ProducId and uid, every order field is a fixed demo value; the role
                // id "123456" matches the one roleDataUp sends.
                order.setServerId("1");
                order.setServerName("遊戲服務器1");
                order.setRoleId("123456");
                // Joins two literals into "roleNameroleId", the same name roleDataUp builds from
                // rangeRoleId.
                order.setRoleName("roleName" + "roleId");
                order.setRoleLevel("1");
                order.setProductDesc("商品描述");
                order.setProducId(ProducId);
                order.setCallbackURL("callbackUrl");
                order.setCallbackInfo("透传参数");
                order.setAmount(0.99);
                order.setCpOrderId("cp_order_id");
                order.setProductName("60元寶");
                // uid is still empty if no login has succeeded yet.
                order.setUid(uid);

                // 实际购买充值
                manger.pay(this, order, new AldGameManger.AldPayCallback() {
                    // 支付订单校验
                    @Override
                    public void payResult(boolean isSuccess) {
                        if (isSuccess) {
                            // 支付成功，调用发货接口
                        }
                    }
                });
                break;

            case R.id.app_external_share_: //分享
                facebookShare();
                break;

            case R.id.ald_bind_user:
                manger.bindAccount();
                break;

            case R.id.app_external_appstore: // 前往應用商店進行評分
                Log.d("ald_test","跳转到appstore");
                transferToAppStore();
                break;

            case R.id.app_external_fans_home: // 進入粉絲頁
                facebookFansHome();
                break;
            case R.id.app_external_share_image: //分享 图片
                facebookShareImg();
                break;
            case R.id.head_image1:
                manger.headPortrait(new AldGameManger.headPortraitCallback() {
                    @Override
                    public void result(Uri uri) {
                        // A Uri with an empty or null path is ignored, because TextUtils.isEmpty
                        // treats null as empty.
                        if (!TextUtils.isEmpty(uri.getPath())) {
                            // The picked image goes into head_image, a different view from the
                            // head_image1 button that started the request.
                            ImageView headImage = MainActivity.this.findViewById(R.id.head_image);
                            headImage.setImageURI(uri);
                            Log.d("ald_game headPortrait", uri.getPath());
                        }
                    }
                });
                break;
            case R.id.product_details:
                manger.productDetails(new AldGameManger.ProductDetailsCallback() {
                    @Override
                    public void success(List<ProductDetails> list) {
                        Log.d("TAG", "success: "+list.toString());
                        // The dialog is built inside runOnUiThread, so it is created on the UI
                        // thread whichever thread delivers the callback.
                        MainActivity.this.runOnUiThread(()->{
                            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                            dialog.setTitle("").setNegativeButton(
                                    "关闭",(dia, i) -> {
                                        dia.dismiss();
                                    });
                            // The message is the list's toString, so an empty result shows as
                            // "[]".
                            dialog.setMessage(list.toString());
                            dialog.create().show();
                        });
                    }

                    @Override
                    public void failure(int errorCode, String message) {
                        // On failure an empty runnable is posted, so errorCode and message are not
                        // shown anywhere.
                        MainActivity.this.runOnUiThread(()->{
                        });
                    }
                });
                break;
            case R.id.reviews:
                Log.d("ald_test",  "点击评价");
                // With no break, control falls into default, which only breaks, so the result is
                // the same as breaking here.
                manger.launchReviewFlow(this);
            default:
                break;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus change is passed to the manager after the framework has handled it.
        manger.onWindowFocusChanged(hasFocus, this);
    }

    /**
     * Builds one RoleData from fixed demo values plus the current uid and reports it through the
     * manager method chosen by type; a type outside 0 to 3 builds the object but sends nothing.
     */
    private void roleDataUp(int type) {
        // 实例化RoleData对象
        RoleData roleData = new RoleData();
        //通过RoleData对象的实例的相应的相应的set方法,传入相应的参数
        roleData.setRoleId("123456");
        roleData.setUid(uid);
        // Gives "roleNameroleId"; the role id itself is the literal "123456" set above.
        roleData.setRoleName("roleName" + rangeRoleId);
        roleData.setRoleLevel("1");
        roleData.setServerId("1");
        roleData.setServerName("遊戲服務器1");
        roleData.setBalance("100");
        roleData.setVipLevel("1");

        if (type == 0) {
            manger.roleCreate(this, roleData);
        } else if (type == 1) {
            manger.roleLogin(this, roleData);
        } else if (type == 2) {
            manger.roleLevelUp(this, roleData);
        } else if (type == 3) {
            manger.roleLogout(this, roleData);
        }
    }

    //以下为扩展模块代码

    //分享（功能码 101）
    private void facebookShare() {
        // Support is checked first, so an unsupported share only logs; success or failure comes
        // back through ExtendCallBack, and both results are only logged.
        if (Extend.getInstance().isFunctionSupported(FuncType.SHARE_URL)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this, FuncType.SHARE_URL, new ExtendCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("main","facebookShare onSuccess:");
                }
                @Override
                public void onFailed() {
                    Log.d("main","facebookShare onFailed:");

                }
            });
        } else {
            Log.d("main","==========暂不支持功能");
        }
    }

    //分享图片（功能码 104）
    private void facebookShareImg() {
        // Same pattern as facebookShare with the image-share function code: check support, call,
        // and log the callback result.
        if (Extend.getInstance().isFunctionSupported(FuncType.SHARE_IMG)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this, FuncType.SHARE_IMG, new ExtendCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("main","facebookShareImg onSuccess:");
                }

                @Override
                public void onFailed() {
                    Log.d("main","facebookShareImg onFailed:");

                }
            });
        } else {
            Log.d("main","==========暂不支持功能");
        }
    }

    //前往facebook 粉絲頁（功能码 103）
    private void facebookFansHome() {

        // Same check-then-call pattern with the fans-page function code.
        if (Extend.getInstance().isFunctionSupported(FuncType.FANSHOME)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this, FuncType.FANSHOME, new ExtendCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("main","facebookFansHome onSuccess:");
                }

                @Override
                public void onFailed() {
                    Log.d("main","facebookFansHome onFailed:");

                }
            });
        } else {
            Log.d("main","==========暂不支持功能");
        }
    }

    //前往應用商店評分（功能码 105）
    private void transferToAppStore() {

        // Same check-then-call pattern with the store-rating function code; its callback logs
        // under the "ald_test" tag used by the click handler.
        if (Extend.getInstance().isFunctionSupported(FuncType.APPSTORE)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this, FuncType.APPSTORE, new ExtendCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("ald_test","跳转到appstore-成功");
                }

                @Override
                public void onFailed() {
                    Log.d("ald_test","跳转到appstore-失败");

                }
            });
        } else {
            Log.d("main","==========暂不支持功能");
        }
    }
}
