/*
 * Reads string settings from a properties file bundled in the app's assets, with shortcuts for the
 * channel, game and app ids. Each call reopens and reparses the file. A null context, an
 * unreadable file, or a missing or empty key gives back the caller's default.
 */
package app.util;

import android.content.Context;

import com.cybenia.common.util.futils.FLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
	private static String fileName = "aldsdkconf.ini";

	public static String getChannelId(Context context) {
		return readConfig(context, "GAME_CHANNELID", "");
	}

	public static String getGameId(Context context) {
		return readConfig(context, "GAME_GAMEID", "");
	}

	public static String getAppId(Context context) {
		return readConfig(context, "GAME_APPID", "");
	}

	public static String readConfig(Context context, String key, String defaultValue) {
		if (context == null) {
			FLogger.e("readConfigFromFile context is null");
			return defaultValue;
		}
		String value = null;

		try {
			Properties prop = loadProperties(context, ConfigReader.fileName);
			// 设置默认值，如果key不存在，通过getProperty方法会返回一个空字符串
			value = prop.getProperty(key, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Properties.load already drops leading blanks and trim removes trailing ones, so a line
		// GAME_APPID=abc followed by spaces yields abc.
		if (null == value || value.length() == 0) {
			FLogger.d("no key: " + key);
		} else {
			defaultValue = value.trim();
		}

		return defaultValue;
	}

	private static Properties loadProperties(Context context, String fileName) throws IOException {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so that readConfig falls back to the default; the finally block still
			// closes the stream.
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}
}
