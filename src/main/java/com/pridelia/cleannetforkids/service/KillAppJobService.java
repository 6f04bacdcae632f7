package com.pridelia.cleannetforkids.service;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.pridelia.cleannetforkids.Util;

/**
 * Kills the background processes of every app that the stored rules block, then schedules
 * itself again. onStartJob returns false: the work is done when it returns.
 */
public class KillAppJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (String packageName : Helper.getBlockedApps()) {
            activityManager.killBackgroundProcesses(packageName);
        }
        Util.setKillAppInfo(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
