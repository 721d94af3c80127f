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
	 * Off the main thread, a show is posted to the main looper instead of running on the calling
	 * thread.
	 */
	private static void showOnMainThread() {
		if (toast == null) {
			return;
		}

		if (Looper.myLooper() != Looper.getMainLooper()) {
			Handler mainHandler = new MainHandler(Looper.getMainLooper());

			mainHandler.post(() -> ToastUtil.showCurrent());
			return;
		}

		toast.show();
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
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new MainHandler(Looper.getMainLooper()).post(() -> show(msg));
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
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new MainHandler(Looper.getMainLooper()).post(() -> show(context, msg));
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
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new MainHandler(Looper.getMainLooper()).post(() -> show(context, msgResId));
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context, msgResId, Toast.LENGTH_LONG);
		} else {
			toast.setText(msgResId);
		}

		showOnMainThread();
	}

	private static void showCurrent() {
		toast.show();
	}
}
