/*
 * Registration page that pre-fills a generated account and password, strips spaces as the user
 * types, and on submit checks the privacy box and the credentials before calling
 * ApiClient.registerAccount. The response goes through loginAccount, so a successful registration
 * also logs the user in; a screenshot of the window is then saved to the photo album when
 * PermissionChecker allows it. Navigation views carry integer tags and forward to the shared
 * clickListener, and AdvertManager is told when the page is shown, when register is clicked and
 * when the request is sent.
 */
package com.cybenia.user.view.ui.account;

import app.sdk.core.util.PasswordMaskTransformation;
import app.util.PermissionChecker;
import app.util.ResourceUtil;
import app.util.ToastUtil;
import app.util.Validator;
import app.advert.AdvertManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class RegisterPage extends BaseLoginPage {

    private View.OnClickListener clickListener;
    private LoginActivity.LoginResultListener loginCallback;
    private EditText usernameInput;
    private EditText passwordInput;
    private CheckBox privacyCheckBox;

    public RegisterPage(Activity context, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        super(context, "ald_register");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        // 初始化布局
        initViews(context);
        AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    private void initViews(Context context) {
        // 已有账号
        LinearLayout switchAccountBox = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_existing_account"));
        // Tags 5 and 105 identify these two boxes when they reach the shared clickListener;
        // AutoLoginPage.switchAccount can also produce tag 105.
        switchAccountBox.setTag(5);
        switchAccountBox.setOnClickListener(clickListener);

        // 其他登录方式
        LinearLayout otherLoginLayout = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_other_login"));
        otherLoginLayout.setTag(105);
        otherLoginLayout.setOnClickListener(clickListener);

        privacyCheckBox = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_privacy_policy_checkbox"));
        // 阅读隐私协议
        TextView privacyPolicy = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_privacy_policy"));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                context.startActivity(intent);
            }
        });

        // 账号输入框
        usernameInput = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_login_account_username"));
        usernameInput.setTransformationMethod(new PasswordMaskTransformation());
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space by splitting on it and joining the pieces, then puts the
                // cursor where the edit began. Example: typing a space after "ab" in "abc" gives
                // "ab c" with start 2; the field becomes "abc" with the cursor at 2. The setText
                // call fires this listener again, but the new text has no space, so it stops
                // there.
                if (s.toString().contains(" ")) {
                    FLogger.d("userName:" + s);
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    usernameInput.setText(sb.toString());
                    usernameInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码输入框
        passwordInput = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_register_account_password"));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space removal as the account field, without logging the value.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    passwordInput.setText(sb.toString());
                    passwordInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // 生成账号密码
        String account = Validator.generateAccount();
        usernameInput.setText(account);
        String password = Validator.generatePassword();
        passwordInput.setText(password);

        // 注册按钮
        Button createBtn = rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "ald_register_account_register"));
        createBtn.setTag(10);
        // The advert event is sent before the click is forwarded, and the listener receives this
        // button with its tag 10.
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertManager.getInstance().notifyStatusGlobal(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                clickListener.onClick(v);
            }
        });
    }

    // 注册
    public void register(final Activity context) {
        // Without the privacy box checked, a toast joining two string resources is shown and
        // nothing is sent.
        if (!privacyCheckBox.isChecked()) {
            String noticeText = context.getResources().getString(ResourceUtil.getIdentifier(context.getApplicationContext(), "string", "lp_pleas_check")) +
                    context.getResources().getString(ResourceUtil.getIdentifier(context.getApplicationContext(), "string", "lp_privacy_policy"));

            ToastUtil.show(context.getApplicationContext(), noticeText);
            return;
        }
        // If the credential check fails, nothing further happens in this method.
        if (areCredentialsValid(1, context, usernameInput.getText().toString(), passwordInput.getText().toString())) {
            String noticeStr = GameSdkImpl.getInstance().mApplicationContext.getResources().getString((ResourceUtil.getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")));
            Dialog dialog = DialogUtil.createDialog(context, noticeStr, false);
            dialog.show();
            AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
            // The credentials passed to loginAccount are read from the fields again when the
            // response arrives, not captured here.
            ApiClient.getInstance().registerAccount(usernameInput.getText().toString(), passwordInput.getText().toString(), new ApiCallback() {
                @Override
                public void onFinish(final String data) {
                    // The progress dialog is closed first, whether or not the login below
                    // succeeds.
                    dialog.dismiss();
                    if (loginAccount(1, true,
                            usernameInput.getText().toString(), passwordInput.getText().toString(), data, clickListener)) {

                        // 注册保存账号
                        if (PermissionChecker.hasPermissions(context)) {
                            saveScreenshot(context);
                            // The toasts go through runOnUiThread because they are built inside
                            // the registration callback.
                            context.runOnUiThread(() -> Toast.makeText(context,
                                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_account_pwd_success_save_album")),
                                    Toast.LENGTH_LONG).show());
                        } else {
                            context.runOnUiThread(() -> Toast.makeText(context,
                                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getIdentifier(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_storage_permissions_missing")),
                                    Toast.LENGTH_LONG).show());
                        }

                        loginCallback.onLoginSuccess();
                    } else {
                        // Failure reports code 1, where AutoLoginPage always reports 0.
                        loginCallback.onLoginFailure(1);
                    }
                }
            });
        }
    }

    /**
     * Copies the activity's whole window from its drawing cache into a PNG named by a random UUID.
     * On API 30 and later the image is inserted through MediaStore under DCIM/Camera; below that
     * it is written as a file in the public DCIM directory and then handed to the media scanner. A
     * missing Uri or output stream ends the method without writing anything.
     */
    public void saveScreenshot(Activity context) {
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
        if (bitmap == null) {
            return;
        }

        String fileName = UUID.randomUUID().toString().trim();
        FLogger.d("保存截屏！");
        OutputStream outputStream = null;
        // From API 30 on, the image is created through the ContentResolver rather than a file
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            ContentValues values = new ContentValues();
            //文件名
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            //文件路径
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            //文件类型
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            ContentResolver resolver = context.getContentResolver();
            // A null Uri means the MediaStore insert failed, so there is nowhere to write.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (imageUri == null) {
                return;
            }
            try {
                FLogger.d("保存路径为=" + imageUri);
                outputStream = resolver.openOutputStream(imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // The file name gets a .png extension here, while the MediaStore entry's display name
            // has none and carries the type in MIME_TYPE.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName + ".png");

            // A UUID name makes a clash unlikely; an existing file of that name is removed first.
            if (file.exists()) {
                file.delete();
            }
            try {
                FLogger.d("保存路径为=" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName + ".png");
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (outputStream == null) {
            return;
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the file path needs a scan; the MediaStore insert already registered the image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // 通知图库更新
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName + ".png"}, null, null);
        }
    }

}
