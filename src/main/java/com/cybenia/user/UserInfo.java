package com.cybenia.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private int userId;

    private String sessionKey;
    private String timestamp;
    private String sign;
    private String userName;
	private String displayName;
	private String authCode;
    private String password;
    private String phone;
    private String email;
    private long regTime;
    private String deviceId;
    private String cpUserId;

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

    public static UserInfo fromJson(String loginResult) {
        UserInfo info = new UserInfo();
		try {
			JSONObject object = new JSONObject(loginResult);
			info.userId = Integer.parseInt(object.optString("user_id"));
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

    public void setUserName(String nickname) {
        this.userName = nickname;
    }

}
