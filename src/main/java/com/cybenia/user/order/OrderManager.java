/*
 * Keeps pending payment orders and reports completed payments to the server, dropping a stored
 * order once the server replies. saveOrder writes a small JSON record under the order number
 * through OrderStorage, and queryPendingOrders replays every stored record to the matching
 * ApiClient endpoint. The report methods run on TaskExecutor: each first sends SDK_PAY_FINISH to
 * AdvertManager, then calls an ApiClient notify method. Every server reply ends in
 * onOrderNotifyResult. It reads the reply's code to decide whether to call the game's pay
 * callbacks and whether to remove the stored order.
 */
package com.cybenia.user.order;

import app.util.task.TaskExecutor;
import app.advert.AdvertManager;
import app.util.ConfigReader;
import app.util.PrefsUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
	/**
	 * Stores keys p, ts and payType, which queryPendingOrders reads back for keys without the url_
	 * prefix. A JSONException is only logged, and the record is still stored with whatever keys
	 * were set.
	 */
	public static void saveOrder(Context context, String orderNumber, String page, String mapInfo, String payType) {
		JSONObject notifyInfo = new JSONObject();
		try {
			notifyInfo.put("p", page);
			notifyInfo.put("ts", mapInfo);
			notifyInfo.put("payType", payType);

			FLogger.d("IapManager saveOrder() pay_type " + payType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OrderStorage.putOrder(context, orderNumber, notifyInfo.toString());
	}



	/**
	 * Runs off the caller's thread and passes callback true. Success therefore reaches the game's
	 * pay callback, and failure shows the server's message.
	 */
	public static void reportPaySuccess(final String orderNumber, final String jsonInfo, final String data) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, data);
				ApiClient.getInstance().notifyRustore(orderNumber, jsonInfo, new ApiCallback() {
					@Override
					public void onFinish(String s) {
						OrderManager.onOrderNotifyResult(true, s, orderNumber);
					}
				});
			}
		});
	}

	public static void removeOrder(Context context, String orderNo) {
		OrderStorage.removeOrder(context, orderNo);
	}

	/**
	 * Walks every stored order. Keys starting with url_ hold a url and map_info that are posted
	 * again as they are. All other keys hold the p/ts/payType record from saveOrder and go to
	 * notifyGooglePay. These replies use callback false, so the game is not told. The stored order
	 * is removed whenever a reply is non-empty, whether it reports success or not.
	 */
	public static void queryPendingOrders(final Activity activity) {
		Map map = OrderStorage.getAllOrders(activity);
		if (map != null && map.size() > 0) {
			Set<String> keys = map.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				// Declared final because the async callbacks capture it to remove the right order
				// later.
				final String key = (String) iterator.next();
				// getOrder returns "" for a missing key. The JSON parse of "" then throws, is
				// caught and logged, and that entry is skipped.
				final String content = OrderStorage.getOrder(activity, key);
				if (key.startsWith("url_")) {
					try {
						JSONObject notifyInfo = new JSONObject(content);
						String url = notifyInfo.optString("url");
						String mapInfo = notifyInfo.optString("map_info");
						ApiClient.getInstance().postWithParams(url, mapInfo, new ApiCallback() {
							@Override
							public void onFinish(String s) {
								OrderManager.onOrderNotifyResult(false, s, key);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {

						JSONObject notifyInfo = new JSONObject(content);

						String page = notifyInfo.optString("p");
						String mapInfo = notifyInfo.optString("ts");
						String payType = notifyInfo.optString("payType");

						FLogger.d("IapManager queryOrder() pay_type " + payType);

						ApiClient.getInstance().notifyGooglePay(page, mapInfo, payType, new ApiCallback() {
							@Override
							public void onFinish(String s) {
								OrderManager.onOrderNotifyResult(false, s, key);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Fetches lastData through PrefsUtil.getString2, using jsonInfo as the key. If the order
	 * number or lastData is empty, nothing is reported at all.
	 */
	public static void notifyGooglePurchase(final String orderNumber, final String mapInfo, final String jsonInfo, final String data) {
		final String  lastData = PrefsUtil.getString2(GameSdkImpl.getInstance().mActivity,jsonInfo);
		if (TextUtils.isEmpty(orderNumber) || orderNumber.equals("") || TextUtils.isEmpty(lastData) || lastData.equals("") ) {
			return;
		}
		// Joins the five values with "||" for the event report. For example, order A1, mapInfo m,
		// jsonInfo j, data d and lastData L give "A1||m||j||d||L".
		String param = orderNumber +"||"+mapInfo+"||"+jsonInfo+"||"+data+"||"+lastData;

		// The reply to this event report is only logged and does not affect the stored order.
		ApiClient.getInstance().reportWxEvent("oversea_sdk_google", "pay_apiCurrentGoogleNotify", param,"consume-success", new ApiCallback() {
			@Override
			public void onFinish(String s) {
				Log.d("google---result", s);
			}

		});

		Logger.d("apiCurrentGoogleNotify()");

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, lastData);
				// Also sends the google-signin-client_id config value, which defaults to "", along
				// with lastData.
				ApiClient.getInstance().notifyGooglePurchase(orderNumber, mapInfo, jsonInfo, data, ConfigReader.readConfig(GameSdkImpl.getInstance().mActivity, "google-signin-client_id", ""), lastData, new ApiCallback() {
					@Override
					public void onFinish(String s) {

						OrderManager.onOrderNotifyResult(true, s, orderNumber);

					}
				});
			}
		});
	}




	/**
	 * Same flow as reportPaySuccess, but uses the notifyMycard endpoint.
	 */
	public static void reportOrderPaid(final String orderNo, final String mapInfo, final String data) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, data);
				ApiClient.getInstance().notifyMycard(orderNo, mapInfo, new ApiCallback() {
					@Override
					public void onFinish(String s) {
						OrderManager.onOrderNotifyResult(true, s, orderNo);
					}
				});
			}
		});
	}

	/**
	 * An empty reply returns early and keeps the order. Reply {"code":0} counts as success: when
	 * callback is true, onPayCallBack runs first, and the order is then removed. Reply
	 * {"code":5,"msg":"x"} with callback true shows "x", calls both failure callbacks and keeps
	 * the order for a later queryPendingOrders. With callback false, the order is removed.
	 */
	public static void onOrderNotifyResult(boolean callback, String result, String orderNo) {
		FLogger.d("orderNotifyResult:" + result);
		if (TextUtils.isEmpty(result)) {
			return;
		}
		boolean success = false;
		String errMsg = "";
		try {
			// A reply that is not JSON leaves success false and errMsg "", so with callback true
			// ToastUtil.show gets an empty message.
			JSONObject obj = new JSONObject(result);
			// optInt gives 0 when code is missing, so a JSON reply without a code counts as
			// success.
			int code = obj.optInt("code");

			if (code != 0) {
				errMsg = obj.optString("msg");
			} else {
				success = true;
			}
		} catch (JSONException e) {
		}

		if (success) {
			if (callback) {
				GameSdkImpl.getInstance().onPayCallBack(success, InnerOrderInfo.getInstance());
			}
			removeOrder(GameSdkImpl.getInstance().mApplicationContext, orderNo);
		} else {
			if (callback) {
				ToastUtil.show(errMsg);
				GameSdkImpl.getInstance().mSdkCallback.onPayFinished(success, InnerOrderInfo.getInstance());
				GameSdkImpl.getInstance().mPayCallback.payResult(success);
			} else {
				removeOrder(GameSdkImpl.getInstance().mApplicationContext, orderNo);
			}
		}
	}
}
