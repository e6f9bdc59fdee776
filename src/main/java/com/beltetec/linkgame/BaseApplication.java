/*
 * Initializes the RzGameManager SDK with the application context once the Application is created.
 */
package com.beltetec.linkgame;

import android.app.Application;

import com.melsaro.rzgame.RzGameManager;

public class BaseApplication  extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        RzGameManager.initSdk(this);  //初始化SDK
    }
}
