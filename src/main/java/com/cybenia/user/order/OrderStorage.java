/*
 * Stores each pending order as a string under its order number in the private game_order
 * SharedPreferences file. Helpers put, remove, read one or read all entries. Every call reopens
 * the preferences by name.
 */
package com.cybenia.user.order;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderStorage {
	static String ALD_ORDER = "game_order";

	public static boolean putOrder(Context context, String orderNo, String orderInfo) {
		SharedPreferences.Editor et = context.getSharedPreferences(ALD_ORDER,
				Context.MODE_PRIVATE).edit();
		et.putString(orderNo, orderInfo);
		// commit writes synchronously and returns whether the write succeeded.
		return et.commit();
	}

	public static void removeOrder(Context context, String orderNo) {
		SharedPreferences.Editor et = context.getSharedPreferences(ALD_ORDER,
				Context.MODE_PRIVATE).edit();
		// The result of commit is not checked, so a failed removal goes unnoticed.
		et.remove(orderNo).commit();
	}

	public static Map getAllOrders(Context context) {
		// Returns every stored entry, including url_ keys that were not written by putOrder.
		return context.getSharedPreferences(ALD_ORDER, Context.MODE_PRIVATE).getAll();
	}

	public static String getOrder(Context context, String key) {
		// A missing key yields "" rather than null.
		return context.getSharedPreferences(ALD_ORDER, Context.MODE_PRIVATE).getString(key, "");
	}
}
