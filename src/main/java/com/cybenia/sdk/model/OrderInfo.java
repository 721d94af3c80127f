/*
 * Carries one purchase between the game, the order server and the channel listener. The game fills
 * in the role, product and callback fields. GameSdkImpl.showPayView then adds the server's order
 * id, channel product id and amount, plus ext when the channel verifies payments. InnerOrderInfo
 * extends this class and copies its protected fields directly; the two private fields are
 * reachable only through this class.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * The server's order_id, set after the order is created.
     */
    protected String aldOrderId;
    /**
     * Price from the server's amount_pay, stored as a double, so a value such as 6.99 is held as
     * the nearest binary value, not exactly.
     */
    protected double amount;
    protected String callbackInfo;
    protected String callbackURL;
    protected String chanleId;
    protected String channelProductId;
    protected String cpOrderId;
    /**
     * A boxed Boolean, so it can be null as well as true or false; getLanscape returns it as it
     * is.
     */
    protected Boolean isLanscape;
    protected String producId;
    /**
     * Starts at 0 until setRate is called.
     */
    protected int rate;
    protected String roleId;
    protected String roleLevel;
    protected String roleName;
    protected String serverId;
    protected String serverName;
    protected String sin;
    protected String timesTamp;
    protected String uid;
    /**
     * Starts as an empty string rather than null, unlike the other reference fields.
     */
    protected String userName = "";
    protected String productName;
    protected String productDesc;
    /**
     * It has no setter or getter, so it stays null and is seen only in toString.
     */
    private String clientSecret;
    /**
     * showPayView sets it from the server's ext when pay verification is on.
     */
    private String ext;

    public String getAldOrderId() {
        return this.aldOrderId;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCallbackInfo() {
        return this.callbackInfo;
    }

    public String getCallbackURL() {
        return this.callbackURL;
    }

    public String getChanleId() {
        return this.chanleId;
    }

    public String getChannelProductId() {
        return this.channelProductId;
    }

    public String getCpOrderId() {
        return this.cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public Boolean getLanscape() {
        return this.isLanscape;
    }

    public String getProducId() {
        return this.producId;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getRate() {
        return this.rate;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    /**
     * Returns getRealSign's result, not the sin field that setSin writes, so a value stored with
     * setSin is not read back here.
     */
    public String getSin() {
        return getRealSign();
    }

    public String getTimesTamp() {
        return this.timesTamp;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAldOrderId(String aldOrderId) {
        this.aldOrderId = aldOrderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setChanleId(String channelId) {
        this.chanleId = channelId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLanscape(Boolean isLandscape) {
        this.isLanscape = isLandscape;
    }

    public void setProducId(String productId) {
        this.producId = productId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRate(int rate) {
        this.rate = rate;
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

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSin(String sign) {
        this.sin = sign;
    }

    public void setTimesTamp(String timestamp) {
        this.timesTamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Includes clientSecret and ext. sin is printed from the field, so it can differ from what
     * getSin returns.
     */
    public String toString() {
        return "OrderInfo{" +
                "uid='" + this.uid + '\'' +
                ", serverId='" + this.serverId + '\'' +
                ", serverName='" + this.serverName + '\'' +
                ", roleId='" + this.roleId + '\'' +
                ", roleName='" + this.roleName + '\'' +
                ", roleLevel='" + this.roleLevel + '\'' +
                ", producId='" + this.producId + '\'' +
                ", timesTamp='" + this.timesTamp + '\'' +
                ", sin='" + this.sin + '\'' +
                ", callbackURL='" + this.callbackURL + '\'' +
                ", callbackInfo='" + this.callbackInfo + '\'' +
                ", cpOrderId='" + this.cpOrderId + '\'' +
                ", clientSecret='" + this.clientSecret + '\'' +
                ", amount=" + this.amount +
                ", rate=" + this.rate +
                ", userName='" + this.userName + '\'' +
                ", productName='" + this.productName + '\'' +
                ", productDesc='" + this.productDesc + '\'' +
                ", isLanscape=" + this.isLanscape +
                ", chanleId='" + this.chanleId + '\'' +
                ", ext='" + this.ext + '\'' +
                '}';
    }
    /**
     * Builds the value getSin returns; it reads no field.
     */
    private String getRealSign(){
        String sign = "";
        return sign;
    }
}
