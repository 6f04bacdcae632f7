package com.pridelia.cleannetforkids;

import android.app.Application;

import com.pridelia.cleannetforkids.datalocal.DataLocalManager;

/**
 * Initialises DataLocalManager once per process, before any screen, job or service reads it.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DataLocalManager.init(getApplicationContext());
    }
}
