/*
 * Panel listing the current device and other login devices. On construction it inflates its layout
 * into itself and resolves every view and icon by resource name in the app's package. It then
 * shows the model from ApiClient.getModel with an iPhone or Android icon and starts
 * loadDeviceList. The request's callback hides the "more" section on an empty reply; otherwise it
 * appends one inflated row per DeviceInfo entry to parentLayout.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceView extends RelativeLayout {


    LayoutInflater inflater;
    TextView currentDeviceText;
    private LinearLayout parentLayout;
    private Drawable iphoneIcon, androidIcon;
    private LinearLayout moreLayout;

    /**
     * Holds one row's text: the device name, which also chooses the icon, and the time string.
     */
    class DeviceInfo {
        String deviceName;
        String deviceTime;
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LoginDeviceView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here. The layout must contain the current-device text, parent, more
     * and icon ids, since the icon is used without a null check.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()), this);
        currentDeviceText = (TextView) findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));
        parentLayout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));
        moreLayout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));

        // Both icons are loaded once here and shared by the header and every row.
        iphoneIcon = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
        androidIcon = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_android", "drawable", getContext().getPackageName()));
        ImageView icon = (ImageView) findViewById(getResources().getIdentifier("gowan_drvice_icon", "id", getContext().getPackageName()));

        String deviceName = ApiClient.getModel();
        if (isIphone(deviceName)) {
            icon.setImageDrawable(iphoneIcon);
        } else {
            icon.setImageDrawable(androidIcon);
        }
        currentDeviceText.setText(deviceName);
        loadDeviceList();
    }

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Public so the list can be requested again. Each call appends rows to parentLayout without
     * removing earlier ones.
     */
    public void loadDeviceList() {
        ApiManager.getInstance().getLoginDevices(new ApiCallback() {
            @Override
            public void onFinish(String message) {
                List<DeviceInfo> deviceInfoList = new ArrayList<>();
                // A null or empty reply hides both the "more" section and its separator line, and
                // adds no rows.
                if (message == null || message.isEmpty()) {
                    moreLayout.setVisibility(GONE);
                    findViewById(getResources().getIdentifier("ald_line_more", "id", getContext().getPackageName())).setVisibility(GONE);
                    return;
                }
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    // Rows are inflated with a null parent, so they get default LinearLayout
                    // params when parentLayout adds them.
                    View addDeviceView = inflater.inflate(getResources().getIdentifier("gowan_login_device_item", "layout", getContext().getPackageName()), null);
                    TextView deviceName = (TextView) addDeviceView.findViewById(getResources().getIdentifier("gowan_hint_device", "id", getContext().getPackageName()));
                    TextView deviceTime = (TextView) addDeviceView.findViewById(getResources().getIdentifier("gowan_hint_time", "id", getContext().getPackageName()));
                    ImageView icon = (ImageView) addDeviceView.findViewById(getResources().getIdentifier("gowan_icon", "id", getContext().getPackageName()));
                    deviceName.setText(deviceInfoList.get(i).deviceName);
                    deviceTime.setText(deviceInfoList.get(i).deviceTime);
                    if (isIphone(deviceInfoList.get(i).deviceName)) {
                        icon.setImageDrawable(iphoneIcon);
                    } else {
                        icon.setImageDrawable(androidIcon);
                    }
                    parentLayout.addView(addDeviceView);
                }
            }
        });
    }

    /**
     * Matches only the substrings "iphone" and "iPhone". "My iPhone 12" matches, but "IPHONE" does
     * not and gets the Android icon.
     */
    private boolean isIphone(String deviceName) {
        return deviceName.contains("iphone") || deviceName.contains("iPhone");
    }


}
