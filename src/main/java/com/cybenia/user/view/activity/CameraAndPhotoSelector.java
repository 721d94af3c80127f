/*
 * A bottom-sheet activity that gets one image from the camera or the gallery and returns it to its
 * caller. Each choice first checks its permission set. If anything is missing, the whole set is
 * requested under code 0, and onRequestPermissionsResult starts the action again. The camera
 * returns under request code 1 and the picker under 2. onActivityResult turns either result into a
 * Uri, and returnResult sends it back with result code 143 and then closes with the slide
 * animation.
 */
package com.cybenia.user.view.activity;

import app.util.ResourceUtil;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.ui.tips.TipsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraAndPhotoSelector extends BaseActivity {
    private TextView cancelView;
    private TextView cameraView;
    private TextView photoView;
    /**
     * Both arrays are filled in onCreate, before any button can call checkPermissions or
     * onRequestPermissionsResult.
     */
    private String[] galleryPermissions, cameraPermissions;


    private void onCancelClick(View v) {
        finish();
    }

    private void onCameraClick(View v) {
        openCamera();
    }

    private void onPhotoClick(View v) {
        openGallery(this);
    }

    /**
     * Permission sets depend on the API level: 33 and above need READ_MEDIA_IMAGES, older versions
     * use the external-storage pair; the camera set adds CAMERA. The returned arrays are compared by
     * value in onRequestPermissionsResult, so their order matters.
     */
    public static String[] getCameraPermissions(){
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.CAMERA,
            };
        } else {
            return new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
            };
        }
    }

    /**
     * Same API-level split as the camera set without CAMERA. onRequestPermissionsResult tests for
     * this array with Arrays.equals, so its order matters.
     */
    public static String[] getGalleryPermissions(){
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
            };
        } else {
            return new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }
    }

    /**
     * Offers to open the app's settings page after a permission was denied.
     */
    public void showPermissionSettingsDialog() {
        String tipTxt = getResources().getString(ResourceUtil.getResourceId(this,"string", "ald_tip"));
        String permissionTip = getResources().getString(ResourceUtil.getResourceId(this,"string", "ald_permission_open_setting_tip"));
        String openSettingTip = getResources().getString(ResourceUtil.getResourceId(this,"string", "ald_setting"));
        String openCancelTip = getResources().getString(ResourceUtil.getResourceId(this,"string", "ald_cancel"));
        getWindow().setWindowAnimations(ResourceUtil.getResourceId(this,"style", "AnimBottom"));
        TipsDialog tipsDialog = DialogUtil.createTipsDialog(this, tipTxt, permissionTip, openSettingTip, openCancelTip);
        tipsDialog.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null)); // 跳转到应用权限设置页面
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void finish() {
        // Every exit uses the bottom slide animations, including the exit through returnResult.
        super.finish();
        overridePendingTransition(ResourceUtil.getResourceId(this,"anim", "ald_bottom_in"),ResourceUtil.getResourceId(this,"anim", "ald_bottom_out"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the camera capture and code 2 is the gallery pick. Any other code is ignored.
        switch (requestCode) {
            case 1:
                // With no data the method returns and calls no result, so this activity stays
                // open.
                if (data == null) {
                    return;
                }
                if (data.getData() != null || data.getExtras() != null) {
                    Uri uri = data.getData();//原图路径
                    // First tries to decode the file at the Uri's path. If that gives no bitmap,
                    // it falls back to the thumbnail in the "data" extra.
                    Bitmap bitmap = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());//原图生成bitmap
                    if (bitmap == null){

                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap thumbnail = (Bitmap) bundle.get("data");//拍照时返回
                            // Saves the thumbnail to MediaStore to get a Uri for it. A null path
                            // becomes Uri.parse(""), an empty Uri.
                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), thumbnail, null, null);//生成一个临时路径
                            uri = Uri.parse(path == null ? "" : path);
                        }else {
                            // Only reached when getData() was non-null, so the original Uri is
                            // still returned after the toast.
                            ToastUtil.show(this, ResourceUtil.getResourceId(this, "string", "ald_no_found_image"));
                        }
                    }
                    returnResult(uri);
                } else {
                    // With neither a Uri nor extras, an empty Uri is returned.
                    returnResult(Uri.parse(""));
                }
                break;
            case 2:
                if (data != null) {
                    returnResult(data.getData());
                } else {
                    returnResult(Uri.parse(""));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The camera set is read before super.onCreate. Bottom gravity, full width and
        // wrap-content height make the window a bottom sheet.
        cameraPermissions = getCameraPermissions();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getResourceId(this,"anim", "ald_bottom_in"), ResourceUtil.getResourceId(this,"anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(ResourceUtil.getResourceId(this,"layout", "ald_selector"), null, false);
        setContentView(rootView);

        galleryPermissions = getGalleryPermissions();

        cancelView = findViewById(ResourceUtil.getResourceId(this, "id", "ald_selector_cancel"));
        cameraView = findViewById(ResourceUtil.getResourceId(this, "id", "ald_selector_camera"));
        photoView = findViewById(ResourceUtil.getResourceId(this, "id", "ald_selector_photo"));

        cancelView.setOnClickListener(v -> onCancelClick(v));
        cameraView.setOnClickListener(v -> onCameraClick(v));
        photoView.setOnClickListener(v -> onPhotoClick(v));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is used for both the camera and the gallery request, so the flow is
        // chosen from what the requested array holds.
        if (requestCode == 0) {
            // Counts the granted entries. All are granted when the count equals the length, so an
            // empty result array also counts as all granted.
            int grantedCount = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }
            if (grantedCount == grantResults.length) {//权限已全部通过
                // Decides which flow to resume from the permission array that was sent. An array
                // containing CAMERA resumes the camera. Only an exact match with the gallery set
                // resumes the gallery. On API 33+, the camera array [READ_MEDIA_IMAGES, CAMERA]
                // does not equal [READ_MEDIA_IMAGES], so only one of the two actions runs.
                if (containsPermission(permissions, Manifest.permission.CAMERA)) {
                    //CAMERA权限已通过
                    openCamera();
                }
                if (Arrays.equals(permissions, galleryPermissions)){
                    openGallery(this);
                }

            } else {
                // The choice after a denial depends only on the CAMERA permission, even for a
                // gallery request. If no rationale should be shown and CAMERA is still not
                // granted, the settings dialog opens; otherwise a toast is shown.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //勾选"不再询问"
                    showPermissionSettingsDialog();
                    FLogger.d("TAG", "onRequestPermissionsResult ");
                } else {
                    //没有勾选"不再询问"
                    ToastUtil.show(this, ResourceUtil.getResourceId(this, "string", "ald_permission_tip"));
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Below API 23 nothing happens. If checkPermissions returns false, it has started a
        // request, and the camera opens from onRequestPermissionsResult. Capture starts only when
        // some app can handle the intent.
        if (Build.VERSION.SDK_INT >= 23 && checkPermissions(this, true)) {//检查权限
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 1);
            }
        }
    }

    public void openGallery(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 23 && checkPermissions(this, false)) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // On API 33+ the ACTION_PICK intent is replaced by the system photo picker. Both forms
            // use request code 2, which onActivityResult reads as a gallery result.
            if (sdkVersion >= 33) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
            }

            activity.startActivityForResult(intent, 2);
        }
    }

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    /**
     * Returns true only when every permission in the set is already granted; otherwise it requests
     * the whole set under code 0 and returns false, and the action resumes from
     * onRequestPermissionsResult.
     */
    public boolean checkPermissions(Activity context, boolean isCam) {
        String[] perms;
        if (isCam) {
            perms = cameraPermissions;
        } else {
            perms = galleryPermissions;
        }
        // Only the size of this list is used. The request below asks for the full set, including
        // permissions already granted.
        List<String> permsList = new ArrayList<>();
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {  //做一个权限判断
                permsList.add(perm);
            }
        }
        if (permsList.size() > 0) {
            ActivityCompat.requestPermissions(context, perms, 0);  //请求相应权限
            return false;
        }
        return true;
    }

    public static boolean containsPermission(String[] permissions, String target) {
        // A linear search by string equality over the array.
        return Arrays.asList(permissions).contains(target);
    }

    private void returnResult(Uri uri) {
        Intent intent = new Intent();
        // The caller reads the Uri from the "ALD_Uri" extra under result code 143. The Uri can be
        // empty.
        intent.putExtra("ALD_Uri", uri);
        setResult(143, intent);
        finish();
    }
}
