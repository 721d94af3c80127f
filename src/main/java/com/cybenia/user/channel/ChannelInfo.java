/*
 * Empty marker interface. StoreSdk.startPurchase accepts any implementer as its payment
 * information.
 */
package com.cybenia.user.channel;

public interface ChannelInfo {
    //这里定义的目前一个标识类
}
