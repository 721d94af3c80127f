/*
 * Holds the logged-in user's identity values in one process-wide object, created on the first
 * getInstance call and reused after that. GameSdkImpl reads getUserId from it for every order and
 * role report.
 */
package com.cybenia.sdk.model;

public class AldUserData {
    private String cp_user_id;
    /**
     * Set on the first getInstance call; the private constructor leaves that as the only way to
     * get an instance.
     */
    private static AldUserData aldUserData = null;
    /**
     * Like the other string fields it starts null, while openType starts at 0.
     */
    private String userId;
    private String timestamp;
    private String sign;
    private int openType;
    private String userName;
    private String open_id;

    private AldUserData() {
    }

    public static AldUserData getInstance() {
        if (aldUserData == null) {
            aldUserData = new AldUserData();
        }
        return aldUserData;
    }

    public String getCp_user_id() {
        return cp_user_id;
    }

    public int getOpenType() {
        return openType;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCp_user_id(String cpUserId) {
        this.cp_user_id = cpUserId;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOpen_id(String openId) {
        this.open_id = openId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * open_id is left out of this text, although it has a getter and a setter.
     */
    @Override
    public String toString() {
        return "AldUserData{" +
                "cp_user_id='" + cp_user_id + '\'' +
                ", userId='" + userId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", openType=" + openType +
                ", userName='" + userName + '\'' +
                '}';
    }
}
