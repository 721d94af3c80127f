/*
 * Holds one adapter per third-party channel SDK and passes lifecycle calls on to them. loadSdks
 * must run first: it fills every field, loading channel SDK classes by reflection only for the
 * configured channel ID and using NullSdkAdapter for the rest. initSdks, resumeSdks,
 * onActivityResult and checkLoginState then call whichever implementation each field holds. A
 * NullSdkAdapter answers with a no-op, a toast or a failed result.
 */
package com.cybenia.user;

import app.config.SignInConfig;
import app.state.ResultInfo;
import app.state.StateManager;
import app.util.ConfigReader;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.thirdsdk.Ald331SDK;
import com.cybenia.user.channel.ApplicationSdk;
import com.cybenia.user.channel.BaseSdk;
import com.cybenia.user.channel.ChannelInfo;
import com.cybenia.user.channel.ResultCallback;
import com.cybenia.user.channel.ReviewSdk;
import com.cybenia.user.channel.StoreSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方SDK管理类
 */
public class ThirdPartySdkManager {

    public BaseSdk ald331Sdk;
    public StoreSdk sdk336;
    public ReviewSdk googleSdk;
    public ApplicationSdk facebookSdk;

    /**
     * Calls the static getInstance() declared by the named class through reflection; invoke(null)
     * only works for a static method. If the class is absent, lacks that method, or the call
     * throws or is inaccessible, a NullSdkAdapter labelled with name is returned instead. Example:
     * without com.cybenia.thirdsdk.AldGoogleSDK present, loadSdk("Google", ...) yields an adapter
     * whose login toast reads "Googlesdk null , please check".
     */
    public BaseSdk loadSdk(String name, String className) {
        BaseSdk baseSdk;
        try {
            Class<?> sdkClass = Class.forName(className);
            Method getInstanceMethod = sdkClass.getDeclaredMethod("getInstance");

            baseSdk = (BaseSdk) getInstanceMethod.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            baseSdk = new NullSdkAdapter(name);
        }

        return baseSdk;
    }

    /**
     * Only the exact channel strings "331" and "336" select real SDKs. The casts on loadSdk's
     * result hold in the fallback case because NullSdkAdapter implements every SDK interface.
     */
    public void loadSdks(Application application) {
        if (ConfigReader.getChannelId(application).equals("331")) {
            googleSdk = (ReviewSdk) loadSdk("Google", "com.cybenia.thirdsdk.AldGoogleSDK");
            facebookSdk = (ApplicationSdk) loadSdk("FaceBook", "com.cybenia.thirdsdk.AldFaceBookSDK");
            // attachApplication receives the Application here, before initSdks later calls init
            // with an Activity.
            facebookSdk.attachApplication(application);
        } else {
            // Both placeholders carry the label "331", so their toasts begin with "331sdk".
            googleSdk = new NullSdkAdapter("331");
            facebookSdk = new NullSdkAdapter("331");
        }


        if (ConfigReader.getChannelId(application).equals("336")) {
            sdk336 = (StoreSdk) loadSdk("336", "com.cybenia.thirdsdk.Ald336SDK");
        } else {
            sdk336 = new NullSdkAdapter("336");
        }


        // ald331Sdk is fetched directly, with no reflection and no channel check, so it is set
        // whatever the channel.
        ald331Sdk = Ald331SDK.getInstance();
    }

    /**
     * Requires loadSdks to have run, since the fields start out null. googleSdk also receives the
     * sign-in client ID read from config, which defaults to an empty string.
     */
    public void initSdks(Activity activity) {
        googleSdk.init(activity, ConfigReader.readConfig(activity, SignInConfig.signInClientId, ""));
        facebookSdk.init(activity);
        sdk336.init(activity);
    }

    /**
     * Forwards resume to ald331Sdk, googleSdk and sdk336; facebookSdk gets no resume call here.
     */
    public void resumeSdks() {
        ald331Sdk.onResume();
        googleSdk.onResume();
        sdk336.onResume();
    }

    /**
     * Each of the three SDKs gets every result, whatever the request code. resultCallback is
     * passed through unchanged and may be null, because UserSdkImpl.onActivityResult passes null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback resultCallback) {


        googleSdk.onActivityResult(requestCode, resultCode, data, resultCallback);
        facebookSdk.onActivityResult(requestCode, resultCode, data, resultCallback);
        sdk336.onActivityResult(requestCode, resultCode, data, resultCallback);

    }


    /**
     * 检查登录状态
     */

    public void checkLoginState(Activity activity, int state, ResultCallback resultCallback) {
        // The currentState comparison is checked first, so if currentState itself equals 11 or 4,
        // the googleSdk branch wins. Any unmatched state is answered at once with a ResultInfo of
        // code -1 and no data.
        if (state == StateManager.getInstance().currentState) {
            googleSdk.isLogged(activity, resultCallback);
        } else if (state == 11) {
            sdk336.isLogged(activity, resultCallback);
        } else if (state == 4) {
            facebookSdk.isLogged(activity, resultCallback);
        } else {
            ResultInfo result = new ResultInfo();
            result.code = -1;
            resultCallback.onResult(result);
        }
    }


    /**
     * Placeholder for any channel SDK that is absent or not selected; it implements all four SDK
     * interfaces so it can fill any field. exist() returns false, which launchReviewFlow and pay
     * use to skip it.
     */
    class NullSdkAdapter implements BaseSdk, StoreSdk, ReviewSdk, ApplicationSdk {


        private String channelName;

        public NullSdkAdapter(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void init(Activity activity) {

        }

        @Override
        public void init(Activity activity, String clientId) {

        }

        @Override
        public boolean exist() {
            return false;
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback resultCallback) {

        }

        /**
         * Reports code -1 with data such as {"mode":<initialState>}, carrying StateManager's
         * initialState. If the put fails, the data is the text of an empty JSON object.
         */
        @Override
        public void isLogged(Activity activity, ResultCallback resultCallback) {
            ResultInfo result = new ResultInfo();
            result.code = -1;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mode", StateManager.getInstance().initialState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.data = jsonObject.toString();
            resultCallback.onResult(result);
        }

        @Override
        public String getSDKName() {
            return null;
        }

        /**
         * User-facing calls like this one show a toast built from channelName but never invoke the
         * callback, so a caller waiting on it gets no answer.
         */
        @Override
        public void login(Activity activity, ResultCallback resultCallback) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }


        @Override
        public void transferToAppStore(Activity activity) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }

        @Override
        public void openPayment(Activity activity, Object content, ResultCallback callback) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }

        /**
         * Unlike openPayment, this does nothing at all, not even a toast, and never calls the
         * callback.
         */
        @Override
        public void openPaymentWithOrder(Activity activity, Object content, String text, ResultCallback callback) {

        }

        @Override
        public void startPurchase(Activity activity, String orderJson, ChannelInfo channelInfo) {

        }

        @Override
        public void pay(Activity activity, String payChannel, String orderJson, ResultCallback resultCallback) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }

        @Override
        public void attachApplication(Application application) {

        }

        @Override
        public void review(boolean delayOpenStoreFlag, Activity activity) {
            ToastUtil.show(activity, channelName + "sdk null , please check");
        }
    }
}
