package com.pridelia.cleannetforkids.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.pridelia.cleannetforkids.Util;
import com.pridelia.cleannetforkids.database.DeviceHistoryDAO;
import com.pridelia.cleannetforkids.database.DeviceHistoryDatabase;
import com.pridelia.cleannetforkids.model.DeviceHistory;

import java.util.Calendar;
import java.util.Map;

/**
 * Writes today's usage of each app into the device history, one row per app per day, then
 * schedules itself again. The work is short and runs on the main thread, so onStartJob returns
 * false.
 */
public class AppJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        saveTodayUsage();
        Util.schedulerJob(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void saveTodayUsage() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfToday = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endOfToday = calendar.getTimeInMillis() - 1;

        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // One entry per package, its buckets added up; empty without the usage-access permission.
        Map<String, UsageStats> usage = usageStatsManager.queryAndAggregateUsageStats(startOfToday, System.currentTimeMillis());
        DeviceHistoryDAO dao = DeviceHistoryDatabase.getInstance(this).DeviceHistoryDAO();
        String deviceId = Helper.getDeviceId(this);
        for (UsageStats stats : usage.values()) {
            // An app last used before today would never be found by getTodayData and would get a
            // new row on every run, so only apps used today count.
            if (stats.getTotalTimeInForeground() <= 0 || stats.getLastTimeUsed() < startOfToday) {
                continue;
            }
            String packageName = stats.getPackageName();
            if (!dao.getTodayData(packageName, startOfToday, endOfToday).isEmpty()) {
                continue;
            }
            dao.insertDeviceHistory(new DeviceHistory(null, 0, stats.getTotalTimeInForeground(),
                    packageName, null, deviceId, stats.getLastTimeUsed(), null,
                    stats.getFirstTimeStamp()));
        }
    }
}
