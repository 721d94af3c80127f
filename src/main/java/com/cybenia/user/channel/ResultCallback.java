/*
 * Single-method callback through which channel SDK operations hand back a ResultInfo.
 */
package com.cybenia.user.channel;

import app.state.ResultInfo;

public interface ResultCallback {
    void onResult(ResultInfo resultInfo);
}
