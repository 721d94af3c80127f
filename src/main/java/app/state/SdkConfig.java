package app.state;

/**
 * Every getter throws NullPointerException, since "throw null" throws one.
 */
public class SdkConfig {
    public String getRegionLabel() {
        throw null;
    }

    public String getRegionType() {
        throw null;
    }

    public ChannelInfo getChannelInfo() {
        throw null;
    }

    public int getCode() {
        throw null;
    }

    public int getRetryCount() {
        throw null;
    }

    public int getStatus() {
        throw null;
    }

    public String getToken() {
        throw null;
    }
}
