/*
 * Keeps one shared snapshot of an order. GameSdkImpl copies the server-updated order into it with
 * setOrderInfo, and toOrderInfo later produces a fresh OrderInfo from it for the game's pay
 * callback. It reads OrderInfo's protected fields directly, so only those fields travel; the
 * private ext and clientSecret are not copied.
 */
package com.cybenia.sdk.model;

public class InnerOrderInfo extends OrderInfo {
    /**
     * Created on the first getInstance call and reused for every order, so each setOrderInfo
     * overwrites the previous snapshot.
     */
    static private InnerOrderInfo orderInfo;

    public static InnerOrderInfo getInstance() {
        if(orderInfo == null){
            orderInfo = new InnerOrderInfo();
        }
        return orderInfo;
    }

    /**
     * A null argument leaves the snapshot unchanged. The sign is read through getSin, so it takes
     * the value getRealSign builds, not the source's sin field.
     */
    public void setOrderInfo(OrderInfo info) {
        if(info != null){
            this.uid =info.getUid() ;
            this.serverId=info.getServerId() ;
            this.serverName = info.getServerName();
            this.roleId =info.getRoleId() ;
            this.roleName =info.getRoleName() ;
            this.roleLevel = info.getRoleLevel();
            this.producId = info.getProducId() ;
            this.timesTamp = info.getTimesTamp();
            this.sin = info.getSin();
            this.callbackURL = info.getCallbackURL();
            this.callbackInfo = info.getCallbackInfo();
            this.cpOrderId = info.getCpOrderId();
            this.aldOrderId = info.getAldOrderId();
            this.channelProductId =info.getChannelProductId();
            this.amount = info.getAmount();
            this.rate = info.getRate();
            this.userName = info.getUserName();
            this.productName = info.getProductName();
            this.productDesc = info.getProductDesc();
            this.isLanscape = info.getLanscape();
            this.chanleId = info.getChanleId();
        }
    }

    /**
     * Returns a new object on each call, so changes made by the receiver do not touch the
     * snapshot; the strings and the Boolean are shared references.
     */
    public OrderInfo toOrderInfo(){
        OrderInfo info = new OrderInfo();
        info.setUid(this.uid );
        info.setServerId(this.serverId);
        info.setServerName(this.serverName);
        info.setRoleId(this.roleId);
        info.setRoleName(this.roleName);
        info.setRoleLevel(this.roleLevel);
        info.setProducId(this.producId);
        info.setTimesTamp(this.timesTamp);
        info.setSin( this.sin);
        info.setCallbackURL(this.callbackURL);
        info.setCallbackInfo(this.callbackInfo);
        info.setCpOrderId(this.cpOrderId);
        info.setAldOrderId(this.aldOrderId);
        info.setChannelProductId(this.channelProductId);
        info.setAmount( this.amount);
        info.setRate(this.rate);
        info.setUserName(this.userName);
        info.setProductName(this.productName);
        info.setProductDesc(this.productDesc);
        info.setLanscape(this.isLanscape);
        info.setChanleId(this.chanleId);
        return info;
    }

}
