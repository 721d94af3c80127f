/*
 * Constant Android log tag strings for separate logging channels; Logger below uses its own tag
 * instead.
 */
package com.cybenia.common.util.futils;

public class Global {

    public static final String UTIL_TAG = "sdkcore_utils";

    public static final String OUT_TAG = "sdkcore";

    public static final String HTTP_TAG = "sdkcore_http";

    public static final String INNER_TAG = "sdkcore_common";
}
