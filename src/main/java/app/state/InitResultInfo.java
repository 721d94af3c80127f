/*
 * A single shared instance whose public fields hold what the init reply set; every field starts as
 * "", 0, false or null until something assigns it.
 */
package app.state;

import org.json.JSONObject;

/**
 * What the init reply turned on: the share block, the cfg switches and the pay types.
 */
public class InitResultInfo {

    /**
     * Created eagerly with the class, so getInstance always returns this same object and never
     * null.
     */
    private static final InitResultInfo instance = new InitResultInfo();

    public static InitResultInfo getInstance() {
        return instance;
    }

    public String shareUrl = "";
    public String shareTitle = "";
    public String shareImage = "";
    public String invitation = "";
    public String fansUrl = "";

    public int updateLevel;
    public int updateWay;
    public String updateUrl = "";
    public String updateMsg = "";

    public int showAppraise;
    public boolean floatPayStatus;
    public boolean showFloatView;
    public boolean showKefu;
    public boolean logDebug;
    public boolean sandBoxMode;
    public boolean cutPay;
    public String reportType = "";
    /**
     * Unlike the string fields this starts as null, so readers must check it before use.
     */
    public JSONObject payTypes;
    public String switchCipher = "";

    public boolean supportMyCard;
    public boolean supportUnionPayOnline;
    public boolean supportRazer;
    public boolean supportUnionQrcode;
    public boolean supportGoGame;
    public boolean supportPayerMax;
    public boolean supportGoogle;
    public boolean supportMisPay;
    public boolean supportRustore;
    public boolean supportPaypal;
}
