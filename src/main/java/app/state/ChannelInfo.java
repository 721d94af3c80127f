/*
 * Empty class with no fields or methods, used only as the return type of SdkConfig.getChannelInfo.
 */
package app.state;

public class ChannelInfo {
}
