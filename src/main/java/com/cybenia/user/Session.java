/*
 * Holds one user's login session and converts it to and from a JSONObject whose keys are single
 * letters, so buildJson and parseJson must agree on the letter for each field. The class is also
 * Serializable, so uuid and lastLoginTime, which are never written to JSON, are still carried by
 * Java serialization.
 */
package com.cybenia.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话数据
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 2L;
    public String uuid;//用户uuid
    public long reg_time;
    public int userId = 0; // 用户ID
    public String cpUserId; // CP用户ID
    public String userName; // 用户名
    public String password; // 密码
    public int loginType;//登陆方式
    public String timestamp; // 时间戳
    public String key; // 应用的会话token
    public String sign; // 校验服务器接口签名
    public long lastLoginTime;

    /**
     * Returns null if any put throws. A null String field is not stored at all, because org.json's
     * put with a null value removes the key, and parseJson later reads that missing key back as
     * null.
     */
    public JSONObject buildJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("a", userId);
            result.put("b", userName);
            result.put("c", password);
            result.put("f", loginType);
            result.put("g", timestamp);
            result.put("h", key);
            result.put("i", sign);
            result.put("l", reg_time);
            result.put("n", cpUserId);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Missing keys and JSON nulls become 0 or null. Fields are assigned in order and the first
     * JSONException stops the rest. For example, if "f" holds "abc", then userId, userName and
     * password are already updated, while loginType and every later field keep their previous
     * values.
     */
    public void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            userId = object.isNull("a") ? 0 : object.getInt("a");
            userName = object.isNull("b") ? null : object.getString("b");
            password = object.isNull("c") ? null : object.getString("c");
            loginType = object.isNull("f") ? 0 : object.getInt("f");
            timestamp = object.isNull("g") ? null : object.getString("g");
            key = object.isNull("h") ? null : object.getString("h");
            sign = object.isNull("i") ? null : object.getString("i");
            reg_time = object.isNull("l") ? 0 : object.getLong("l");
            cpUserId = object.isNull("n") ? null : object.getString("n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loginType is printed under the label autoLogin, so log lines show that label rather than the
     * field name.
     */
    @Override
    public String toString() {
        return "Session{" +
                "userId=" + userId +
                ", cpUserId='" + cpUserId + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", autoLogin=" + loginType +
                ", timestamp='" + timestamp + '\'' +
                ", key='" + key + '\'' +
                ", sign='" + sign + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", reg_time=" + reg_time +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    public String getShortName() {
        return "b";
    }

}
