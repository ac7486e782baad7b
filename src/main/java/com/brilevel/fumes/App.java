/*
 * Runs AppLib.init on application creation, after the framework's own onCreate has run.
 */
package com.brilevel.fumes;

import android.app.Application;

import cn.syritra.applib.AppLib;

/**
 * 应用入口，初始化基础库
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLib.init(this);
    }
}
