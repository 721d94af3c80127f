package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {
	private static Context context;
	private static Toast toast;
	
	public static void setContext(Context context) {
		ToastUtil.context = context;
	}

	/**
	 * Runs only on the main thread: each show first hands itself there through postedToMain.
	 */
	private static void showOnMainThread() {
		if (toast == null) {
			return;
		}

		toast.show();
	}

	/**
	 * Off the main thread, posts the whole show, toast creation included, to the main looper and
	 * answers true; on the main thread answers false and the caller goes on.
	 */
	private static boolean postedToMain(Runnable show) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		new MainHandler(Looper.getMainLooper()).post(show);
		return true;
	}

	static class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Reuses one Toast so a new message replaces the visible one; the first call needs setContext
	 * to have run.
	 */
	public static void show(String msg) {
		if (postedToMain(() -> show(msg))) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}

		showOnMainThread();
	}

	/**
	 * The context is used only when the toast is first created; later calls keep the original one.
	 */
	public static void show(Context context, String msg) {
		if (postedToMain(() -> show(context, msg))) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}

		showOnMainThread();
	}

	public static void show(Context context, int msgResId) {
		if (postedToMain(() -> show(context, msgResId))) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context, msgResId, Toast.LENGTH_LONG);
		} else {
			toast.setText(msgResId);
		}

		showOnMainThread();
	}
}
