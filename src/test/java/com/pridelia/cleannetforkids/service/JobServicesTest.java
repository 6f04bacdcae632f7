/*
 * Runs three JobServices against a fresh device-history database and checks what each one does.
 * AppJobService records one row per app with foreground time, KillAppJobService kills only the
 * packages that the stored RuleBody blocks, and DeleteDataService removes rows older than five
 * days. runJob also checks that each job has scheduled itself again with JobScheduler.
 */
package com.pridelia.cleannetforkids.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.provider.Settings;

import com.pridelia.cleannetforkids.database.DeviceHistoryDAO;
import com.pridelia.cleannetforkids.database.DeviceHistoryDatabase;
import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.DeviceHistory;
import com.pridelia.cleannetforkids.model.DeviceRule;
import com.pridelia.cleannetforkids.model.RuleBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobServicesTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceHistoryDAO dao;

    @Before
    public void setUp() {
        DeviceHistoryDatabase.instance = null;
        dao = DeviceHistoryDatabase.getInstance(context).DeviceHistoryDAO();
    }

    @After
    public void tearDown() {
        DeviceHistoryDatabase.instance.close();
    }

    /** Starts the job as JobScheduler would and checks it scheduled itself again. */
    private void runJob(Class<? extends JobService> job) {
        // The job gets null parameters. A false result means its work finished inside the call, so
        // the checks can run straight after it.
        assertFalse(Robolectric.buildService(job).create().get().onStartJob(null));
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job, for this same service class. Running the job twice still leaves
        // one, so the job reuses the same job id when it reschedules.
        assertEquals(1, jobs.size());
        assertEquals(job.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void appJobRecordsEachAppUsedTodayOnce() {
        long now = System.currentTimeMillis();
        // This fixes the device id that AppJobService writes into each row, checked below as
        // "phone-1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        ShadowUsageStatsManager usm = shadowOf(context.getSystemService(UsageStatsManager.class));
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.game").setFirstTimeStamp(now - 5).setLastTimeStamp(now)
                .setLastTimeUsed(now).setTotalTimeInForeground(60000).build());
        // com.idle was used now but spent 0 ms in the foreground, so it must not get a row.
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.idle").setFirstTimeStamp(now - 5).setLastTimeStamp(now)
                .setLastTimeUsed(now).setTotalTimeInForeground(0).build());

        runJob(AppJobService.class);
        // The second run must not add a second row for an app already recorded today, so one row
        // is expected and not two.
        runJob(AppJobService.class);

        List<DeviceHistory> rows = dao.getDeviceHistoryInPeriod(0, now + DAY);
        assertEquals(1, rows.size());
        DeviceHistory row = rows.get(0);
        assertEquals("com.game", row.getExtraData());
        assertEquals(60000, row.getUsageDuration());
        assertEquals(now, row.getLastTimeUsed());
        // The row's first-used time comes from the stats' first timestamp (now - 5), and its
        // duration from the foreground total.
        assertEquals(now - 5, row.getFirstTimeUsed());
        assertEquals("phone-1", row.getDeviceId());
    }

    @Test
    public void killJobKillsOnlyBlockedApps() {
        // Only the rule with status "block" names a package to kill; "com.chat" has status
        // "allow".
        DataLocalManager.setRuleBody(new RuleBody("d", 1, null, Arrays.asList(
                new DeviceRule(1, "Game", "block", "app", null, "d", "com.game", false),
                new DeviceRule(2, "Chat", "allow", "app", null, "d", "com.chat", false)), false));

        runJob(KillAppJobService.class);

        // The shadow keeps the last killed package: an allowed app killed after it would show.
        assertEquals("com.game", shadowOf(context.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void deleteJobDeletesRowsOlderThanFiveDays() {
        long now = System.currentTimeMillis();
        // With a five-day cutoff, the row six days old must go and the row four days old must
        // stay.
        dao.insertDeviceHistory(new DeviceHistory(null, 0, 1, "com.old", null, null, now - 6 * DAY, null, 0));
        dao.insertDeviceHistory(new DeviceHistory(null, 0, 1, "com.new", null, null, now - 4 * DAY, null, 0));

        runJob(DeleteDataService.class);

        List<DeviceHistory> rows = dao.getDeviceHistoryInPeriod(0, now);
        assertEquals(1, rows.size());
        assertEquals("com.new", rows.get(0).getExtraData());
    }
}
