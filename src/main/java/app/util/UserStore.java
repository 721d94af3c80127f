/*
 * Writes a user's profile fields into the yeah_user preferences file, all in one commit. The name
 * and password are encrypted with AesTextCipher before storage; every other field is stored as
 * given. A null field is skipped rather than cleared, so its earlier stored value survives, and a
 * UserInfo carrying only some fields updates just those.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.AesTextCipher;

import com.cybenia.user.UserInfo;

public class UserStore {
	public static void saveUser(Context context, UserInfo user) {
		// Mode 0 is Context.MODE_PRIVATE; every put goes into this one editor, and all of them
		// land together at commit.
		SharedPreferences.Editor editor = context.getSharedPreferences("yeah_user", 0).edit();

		String id = user.getId();
		String userName = user.getUserName();
		String password = user.getPassword();
		String initFromId = user.getInitFromId();
		String dateline = user.getDateline();
		String phone = user.getPhone();
		String email = user.getEmail();
		String score = user.getScore();
		String isView = user.getIsView();
		String type = user.getType();

		String weiboId = user.getWeiboId();
		String token = user.getToken();
		String secret = user.getSecret();
		String status = user.getStatus();
		String mobile = user.getMobile();

		String isAuto = user.getIsAuto();
		String phoneType = user.getPhoneType();
		String operators = user.getOperators();
		String net = user.getNet();
		String sysVersion = user.getSysVersion();

		String ishasSD = user.getIsHasSD();
		String screen = user.getScreen();
		String timestamp = user.getTimestamp();
		String sign = user.getSign();
		String activateFlag = user.getActivateFlag();

		if (null != id) {
			editor.putString("id", id);
		}
		if (null != userName) {
			// Each encrypted field gets its own cipher instance, and the stored key is name rather
			// than userName.
			AesTextCipher cipher = new AesTextCipher();
			editor.putString("name", cipher.encrypt(userName));
		}
		if (null != password) {
			AesTextCipher cipher = new AesTextCipher();
			editor.putString("password", cipher.encrypt(password));
		}
		// Several keys differ in case or spelling from the field names, e.g. initFromid, isview,
		// isauto, phonetype and sysversion, so readers must use these exact keys.
		if (null != initFromId) {
			editor.putString("initFromid", initFromId);
		}
		if (null != dateline) {
			editor.putString("dateline", dateline);
		}
		if (null != phone) {
			editor.putString("phone", phone);
		}
		if (null != email) {
			editor.putString("email", email);
		}
		if (null != score) {
			editor.putString("score", score);
		}
		if (null != isView) {
			editor.putString("isview", isView);
		}
		if (null != type) {
			editor.putString("type", type);
		}

		if (null != weiboId) {
			editor.putString("weiboId", weiboId);
		}
		if (null != token) {
			editor.putString("token", token);
		}
		if (null != secret) {
			editor.putString("secret", secret);
		}
		if (null != status) {
			editor.putString("status", status);
		}
		if (null != mobile) {
			editor.putString("mobile", mobile);
		}

		if (null != isAuto) {
			editor.putString("isauto", isAuto);
		}
		if (null != phoneType) {
			editor.putString("phonetype", phoneType);
		}
		if (null != operators) {
			editor.putString("operators", operators);
		}
		if (null != net) {
			editor.putString("net", net);
		}
		if (null != sysVersion) {
			editor.putString("sysversion", sysVersion);
		}

		if (null != ishasSD) {
			editor.putString("ishasSD", ishasSD);
		}
		if (null != screen) {
			editor.putString("screen", screen);
		}
		if (null != timestamp) {
			editor.putString("timestamp", timestamp);
		}
		if (null != sign) {
			editor.putString("sign", sign);
		}
		if (null != activateFlag) {
			editor.putString("activateFlag", activateFlag);
		}
		// commit writes synchronously, so saved values are on disk when saveUser returns.
		editor.commit();
	}
}
