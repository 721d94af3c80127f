/*
 * Holds a user's account and profile fields as plain values with getters. fromJson fills only nine
 * of them from a login reply: user id, timestamp, sign, user name, password, phone, email,
 * registration time and cp_user_id. Every other field stays null, or zero for numbers, unless this
 * class sets it. The only setters are for password and user name.
 */
package com.cybenia.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /**
     * fromJson reads this from "user_id". It is 0 when the key is missing or not numeric.
     */
    private int userId;

    /**
     * fromJson does not fill this, so a parsed object returns null here.
     */
    private String sessionKey;
    private String timestamp;
    private String sign;
    private String userName;
	private String displayName;
	private String authCode;
    private String password;
    private String phone;
    private String email;
    /**
     * Read from "reg_time" with optLong, so it is 0 when that key is absent.
     */
    private long regTime;
    private String deviceId;
    private String cpUserId;

    /**
     * fromJson does not fill this, so a parsed object returns null here.
     */
    private String token;

	private String mobile;

	private String nickname;

	private String gender;

	private String birthday;

	private String avatarUrl;

	private String region;

	private String address;

	private String lastLoginIp;

	private String avatar;

	private String area;

	private String loginType;

	private String extra;

	private String realName;

    /**
     * A default-constructed object returns 0 here, since the field is a primitive int.
     */
    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    /**
     * Together with setUserName, this is one of only two ways to change a field after
     * construction.
     */
    public void setPassword(String password) {
        this.password = password;
    }

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getRegion() {
		return region;
	}

	public String getAddress() {
		return address;
	}

	public String getExtra() {
		return extra;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
    	return avatar;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getRegTime() {
		return regTime;
	}

	public String getMobile() {
		return mobile;
	}

	public String getGender() {
		return gender;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public String getSign() {
		return sign;
	}

	public String getNonce() {
		return nonce;
	}

	public String getArea() {
		return area;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAuthCode() {
		return authCode;
	}

	private String nonce;

	// Kept in the "yeah_user" prefs by UserStore when set; the login reply does not carry them.
	private String id;
	private String initFromId;
	private String dateline;
	private String score;
	private String isView;
	private String type;
	private String weiboId;
	private String secret;
	private String status;
	private String isAuto;
	private String phoneType;
	private String operators;
	private String net;
	private String sysVersion;
	private String isHasSD;
	private String screen;
	private String activateFlag;

	public String getId() {
		return id;
	}

	public String getInitFromId() {
		return initFromId;
	}

	public String getDateline() {
		return dateline;
	}

	public String getScore() {
		return score;
	}

	public String getIsView() {
		return isView;
	}

	public String getType() {
		return type;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public String getSecret() {
		return secret;
	}

	public String getStatus() {
		return status;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public String getOperators() {
		return operators;
	}

	public String getNet() {
		return net;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public String getIsHasSD() {
		return isHasSD;
	}

	public String getScreen() {
		return screen;
	}

	public String getActivateFlag() {
		return activateFlag;
	}

    /**
     * Parses the string as a JSON object and copies nine keys with opt lookups. Missing keys give
     * "" for strings and 0 for numbers instead of throwing. For example,
     * {"user_id":7,"user_name":"a"} gives userId 7, userName "a", phone "" and regTime 0.
     * Malformed JSON prints the stack trace and returns null, so callers must handle a null
     * result.
     */
    public static UserInfo fromJson(String loginResult) {
        UserInfo info = new UserInfo();
		try {
			JSONObject object = new JSONObject(loginResult);
			// optInt also converts numeric strings, so "7" becomes 7.
			info.userId = object.optInt("user_id");
			info.timestamp = object.optString("timestamp");
			info.sign = object.optString("sign");
			info.userName = object.optString("user_name");
			info.password = object.optString("password");
			info.phone = object.optString("phone");
			info.email = object.optString("email");
			info.regTime = object.optLong( "reg_time");
			info.cpUserId = object.optString("cp_user_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
        return info;
    }

    /**
     * Changes only the in-memory name. Nothing here saves it.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
