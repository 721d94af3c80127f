/*
 * Describes the game's current role for login, creation and level-up reports. GameSdkImpl stores
 * it in AldTempData and passes it to ApiClient and to the channel listener. Its toString yields a
 * JSON object rather than a debug string.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData {
    /**
     * The string fields start as empty strings; only uid starts null.
     */
    private String roleId= "";
    private String roleName= "";
    private String roleLevel= "";
    private String serverName = "";
    private String serverId = "";
    private String userMoney = "";
    private String vipLevel = "";
    private String uid;


    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    /**
     * Returns the same field as getServerName.
     */
    public String getServceName() {
        return this.serverName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }
    public String getUid() {
        return this.uid;
    }

    public String getUserMoney() {
        return this.userMoney;
    }

    public String getVipLevel() {
        return this.vipLevel;
    }

    /**
     * Stores the balance in userMoney, which getUserMoney and toString read.
     */
    public void setBalance(String balance) {
        this.userMoney = balance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String toString() {
        // org.json's put removes the key when the value is null. So uid is left out of the JSON
        // until setUid gives it a value, and any other field set to null is dropped the same way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleId", this.roleId);
            jsonObject.put("roleName", this.roleName);
            jsonObject.put("serverName", this.serverName);
            jsonObject.put("serverId", this.serverId);
            jsonObject.put("userMoney", this.userMoney);
            jsonObject.put("vipLevel", this.vipLevel);
            jsonObject.put("uid", this.uid);
            jsonObject.put("roleLevel", this.roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
