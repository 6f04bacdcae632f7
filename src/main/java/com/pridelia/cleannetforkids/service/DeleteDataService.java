package com.pridelia.cleannetforkids.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.pridelia.cleannetforkids.Util;
import com.pridelia.cleannetforkids.database.DeviceHistoryDatabase;

import java.util.concurrent.TimeUnit;

/**
 * Deletes the device-history rows last used more than 5 days ago, then schedules itself again.
 * onStartJob returns false: the work is done when it returns.
 */
public class DeleteDataService extends JobService {
    private static final long KEEP_MILLIS = TimeUnit.DAYS.toMillis(5);

    @Override
    public boolean onStartJob(JobParameters params) {
        DeviceHistoryDatabase.getInstance(this).DeviceHistoryDAO()
                .deleteDeviceHistory(System.currentTimeMillis() - KEEP_MILLIS);
        Util.scheduleDeleteData(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
