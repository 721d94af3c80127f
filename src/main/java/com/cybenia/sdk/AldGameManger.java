/*
 * The public game-facing entry point: a singleton whose methods mostly log through FLogger and
 * then forward to the GameSdkImpl held in impl. Lifecycle, login, payment, role and event calls
 * all reach the game SDK this way. getUid is the exception: it reads the session from UserManager
 * directly and does not log. The pay overloads first store the order in the shared InnerOrderInfo
 * holder before opening the pay view. onRequestPermissionsResult only logs and forwards nothing.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.UserManager;

import java.util.List;

public class AldGameManger {
    /**
     * Filled by getInstance rather than by the constructor, so every call must go through
     * getInstance or impl is still null.
     */
    private GameSdkImpl impl;

    /**
     * The implementation passed to init is handed straight to impl.init; this class never calls it
     * itself.
     */
    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLoginFinished(boolean success, AldUserData user);

        void onLogout();

        void onExit(boolean success);

        void onPayFinished(boolean success, OrderInfo orderInfo);
    }

    /**
     * Receives the outcome of showPayView; the two-argument pay overload supplies one that only
     * logs the result.
     */
    public interface AldPayCallback {
        void payResult(boolean paySuccess);
    }

    private AldGameManger() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first touched, and JVM class
     * initialisation runs that only once.
     */
    private static class SingletonHolder {
        private static final AldGameManger INSTANCE = new AldGameManger();
    }

    public static final AldGameManger getInstance() {
        // The first getInstance call fills impl; later calls find it set and reuse it.
        if (SingletonHolder.INSTANCE.impl == null) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Called from AldSPApplication.onCreate()
     */
    public void applicationOnCreate(Application gameApplication) {
        FLogger.d("AldGameManger applicationOnCreate() ");
        this.impl.applicationOnCreate(gameApplication);
    }

    /**
     * sdk init interface
     */
    public void init(Activity activity, SDKCallback sdkCallback) {
        FLogger.d("AldGameManger init() ");
        this.impl.init(activity, sdkCallback);
    }

    /**
     * App store review flow
     */
    public void launchReviewFlow(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        this.impl.launchReviewFlow(activity);
    }


    /**
     * sdk login
     */
    public void login(Activity activity) {
        FLogger.d("AldGameManger login() ");
        this.impl.login(activity);
    }

    /**
     * logout
     */
    public void logout(Activity activity) {
        FLogger.d("AldGameManger logout() ");
        this.impl.logout(activity);
    }

    /**
     * get user uid
     */
    public String getUid() {
        // With no session (for example, before login), an empty string is returned instead of
        // failing.
        if (UserManager.getInstance().session == null) {
            return "";
        }
        // Appending "" turns the user id into text, so a null userId comes back as "null"
        // rather than "".
        return UserManager.getInstance().session.userId + "";
    }

    /**
     * switch account
     */
    public void switchAccount(Activity activity) {

        FLogger.d("AldGameManger switchAccount() ");
        this.impl.switchAccount(activity);
    }


    /**
     * Gets the logged in user's avatar
     */
    public void headPortrait(headPortraitCallback callback) {
        FLogger.d("AldGameManger headPortrait() ");
        this.impl.headPortrait(callback);
    }


    /**
     * Login account binding
     */
    @Deprecated
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");
        this.impl.bindAccount();
    }


    /**
     * show exit interface
     */
    public void exit(Activity activity) {
        FLogger.d("AldGameManger exit() ");
        this.impl.showExitView(activity);
    }

    /**
     * show re-login interface
     */
    public void reLogin(Activity activity) {
        FLogger.d("AldGameManger reLogin() ");
        this.impl.showReLoginView(activity);
    }

    /**
     * Recharge interface
     */
    public void pay(Activity activity, OrderInfo orderInfo) {
        // orderInfo.toString() here means a null order throws before anything is stored or shown.
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        // The caller gets no result from this overload; the lambda only writes the success flag to
        // the log.
        this.impl.showPayView(activity, orderInfo, (paySuccess)
                -> FLogger.d("pay result:" + paySuccess));
    }

    public void pay(Activity activity, OrderInfo orderInfo, AldPayCallback callback) {
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        // Same order of steps as the two-argument overload, but the caller's callback receives the
        // pay result.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        this.impl.showPayView(activity, orderInfo, callback);
    }

    /**
     * Role creation interface
     */
    public void roleCreate(Activity activity, RoleData roleGameInfo) {
        FLogger.d("AldGameManger roleCreate() ");
        this.impl.sendExtendDataRoleCreate(activity, roleGameInfo);
    }


    /**
     * Role login interface
     */

    public void roleLogin(Activity activity, RoleData roleGameInfo) {
        FLogger.d("AldGameManger roleLogin() ");
        this.impl.submitExtendDataRoleLogin(activity, roleGameInfo);
    }


    /**
     * Role logout interface
     */
    public void roleLogout(Activity activity, RoleData roleGameInfo) {

        FLogger.d("AldGameManger roleLogout() ");
        this.impl.sendExtendDataRoleLogout(activity, roleGameInfo);
    }


    /**
     * Role upgrade interface
     */
    public void roleLevelUp(Activity activity, RoleData roleGameInfo) {

        FLogger.d("AldGameManger roleLevelUp() ");
        this.impl.roleLevelUp(activity, roleGameInfo);
    }


    /**
     * Get product details
     */
    public void productDetails(ProductDetailsCallback callback) {
        FLogger.d("AldGameManger getRegionalProductPriceInfo() ");
        this.impl.productDetails(callback);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        this.impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs; the permission result is not passed to impl.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        FLogger.d("AldGameManger onRequestPermissionsResult() ");
    }

    public void onDestroy(Activity activity) {
        FLogger.d("AldGameManger onDestroy() ");
        this.impl.onDestroy(activity);
    }

    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        this.impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        this.impl.onDetachedFromWindow();
    }

    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // This overload passes a null activity, so impl receives no Activity for focus handling.
        this.impl.onWindowFocusChanged(hasFocus, null);
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        this.impl.onWindowFocusChanged(hasFocus, activity);
    }

    public void onResume(Activity activity) {
        FLogger.d("AldGameManger onResume() ");
        this.impl.onResume(activity);
    }

    public void onStart(Activity activity) {
        FLogger.d("AldGameManger onStart() ");
        this.impl.onStart(activity);
    }

    public void onPause(Activity activity) {
        FLogger.d("AldGameManger onPause() ");
        this.impl.onPause(activity);
    }

    public void onStop(Activity activity) {
        FLogger.d("AldGameManger onStop() ");
        this.impl.onStop(activity);
    }

    /**
     * Submit a user event
     */
    @Deprecated
    public void trackEvent(Context context, String eventName, String parameters) {
        FLogger.d("AldGameManger trackEvent() ");
        // This overload always asks for repeated reporting by passing true.
        this.impl.trackEvent(context, eventName, parameters, true);
    }

    /**
     * Submit a user event
     *
     * @param isRepeatReport Whether to report repeatedly
     */
    public void trackEvent(Context context, String eventName, String parameters, boolean isRepeatReport) {
        // Unlike the deprecated overload, the caller chooses whether the event may be reported
        // more than once.
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        this.impl.trackEvent(context, eventName, parameters, isRepeatReport);
    }


    /**
     * Avatar callback
     */
    public interface headPortraitCallback {
        /**
         * Receives the avatar as a Uri once impl.headPortrait completes.
         */
        void result(Uri uri);
    }

    /**
     * impl.productDetails reports either a product list through success, or an error code and
     * message through failure.
     */
    public interface ProductDetailsCallback {
        void success(List<ProductDetails> productDetails);

        void failure(int errorCode, String message);
    }
}
