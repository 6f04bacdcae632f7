package com.pridelia.cleannetforkids;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.pridelia.cleannetforkids.service.AppJobService;
import com.pridelia.cleannetforkids.service.DeleteDataService;
import com.pridelia.cleannetforkids.service.KillAppJobService;

public class Util {
    static final int JOB_APP_INFO_ID = 123;
    static final int KILL_APP_INFO = 666;
    static final int DELETE_DATA = 789;
    public static void schedulerJob(Context context) {
        ComponentName componentName = new ComponentName(context, AppJobService.class);
        JobInfo info = new JobInfo.Builder(JOB_APP_INFO_ID, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)// Điều kiện xảy ra job
                .setMinimumLatency(30000) // Trì hoãn job 30 giây
                .setOverrideDeadline(40000) // maximum delay for job
                .setPersisted(true)
                .setRequiresCharging(false)
                .build();

        // enqueue info to JobScheduler
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }
    public static void setKillAppInfo(Context context) {
        ComponentName componentName = new ComponentName(context, KillAppJobService.class);
        JobInfo info = new JobInfo.Builder(KILL_APP_INFO, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)// Điều kiện xảy ra job
                .setMinimumLatency(10000) // Trì hoãn job 10 giây
                .setOverrideDeadline(20000) // maximum delay for job
                .setPersisted(true)
                .setRequiresCharging(false)
                .build();

        // enqueue info to JobScheduler
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }
    //Hẹn giờ xoá data
    public static void scheduleDeleteData(Context context){
        ComponentName componentName = new ComponentName(context,DeleteDataService.class);
        JobInfo info = new JobInfo.Builder(DELETE_DATA, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)// Điều kiện xảy ra job
                .setMinimumLatency(432000000) // Xoá sau 5 ngày
                .setOverrideDeadline(518400000) // maximum delay for job
                .setPersisted(true)
                .setRequiresCharging(false)
                .build();

        // enqueue info to JobScheduler
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }
}
