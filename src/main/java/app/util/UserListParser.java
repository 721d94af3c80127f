/*
 * Turns the JSON text kept by UserCache into an AccountRecordList: an object whose list array
 * holds entries with userName, userPassword and an optional times count. Empty or null input, or
 * text that is not such an object, yields null.
 */
package app.util;

import java.util.ArrayList;

import com.cybenia.user.AccountRecord;
import com.cybenia.user.AccountRecordList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListParser {
	public static AccountRecordList parseUserList(String json) {
		AccountRecordList list = null;

		try {
			if (json.length() > 0) {
				JSONObject rootObject = new JSONObject(json);
				JSONArray array = rootObject.getJSONArray("list");
				list = new AccountRecordList();
				ArrayList<AccountRecord> users = new ArrayList<AccountRecord>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);

					String userName = jsonObject.getString("userName");
					String userPassword = jsonObject.getString("userPassword");
					AccountRecord user = new AccountRecord(userName, userPassword);
					// Without a times key, the record keeps whatever count AccountRecord starts
					// with.
					if (jsonObject.has("times")) {
						user.setTimes(jsonObject.getLong("times"));
					}
					users.add(user);
				}
				list.setRecords(users);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
