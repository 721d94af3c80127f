/*
 * Application entry that only runs the SDK base class's startup.
 */
package com.cybenia.overseas.demo;

import com.cybenia.sdk.AldSPApplication;

public class GameApplication extends AldSPApplication {

    @Override
    public void onCreate()  {
        super.onCreate();

    }

}
