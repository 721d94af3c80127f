/*
 * Fetches an OAID string through the MyOAID class and reports it through the caller's callback,
 * passing an empty string when that class is missing or says it has no support. getInstance sets
 * the shared supported flag, so it must run before getOaid.
 */
package app.oaid;

import android.content.Context;

import com.flayone.oaid.MyOAID;

public class OaidProvider {
	private static OaidProvider instance = null;
	static boolean supported = false;

	public static OaidProvider getInstance() {
		if (instance == null) {
			instance = new OaidProvider();
			try {
				// Probing by name lets the code run without the library; a missing class only
				// turns support off.
				Class.forName("com.flayone.oaid.MyOAID");
				supported = true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				supported = false;
			}
		}
		return instance;
	}

	public void getOaid(final Context context, final com.cybenia.common.callback.ResultCallBack callback) {
		if (supported) {
			if (MyOAID.isSupportOAID(context)) {
				MyOAID.getOAID(context, new com.flayone.oaid.ResultCallBack() {
					@Override
					public void onResult(String oaId) {
						callback.onSuccess(oaId);
					}
				});
			} else {
				callback.onSuccess("");
			}
		} else {
			callback.onSuccess("");
		}
	}
}
