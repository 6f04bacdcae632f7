/*
 * Tests the device-history database through its DAO under Robolectric: the boundary rules of
 * delete and period queries, the per-package today query, and the opening of a version 1 database
 * file. Each test clears the static singleton first, so its getInstance call builds a fresh
 * database, and tearDown closes that database afterwards.
 */
package com.pridelia.cleannetforkids.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridelia.cleannetforkids.model.DeviceHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this, getInstance would hand back the database from an earlier test, which
        // tearDown has already closed.
        DeviceHistoryDatabase.instance = null;
    }

    @After
    public void tearDown() {
        // This needs instance to be non-null, so every test in this class has to call getInstance.
        DeviceHistoryDatabase.instance.close();
    }

    /**
     * Builds a row for package app, used last at lastTimeUsed, with first-used time 9; the tests
     * read that 9 back through getFirstTimeUsed.
     */
    private static DeviceHistory row(String app, long lastTimeUsed) {
        return new DeviceHistory(null, 0, 1, app, null, null, lastTimeUsed, null, 9);
    }

    @Test
    public void deleteIsStrictPeriodIsInclusiveTodayMatchesPackage() {
        DeviceHistoryDAO dao = DeviceHistoryDatabase.getInstance(context).DeviceHistoryDAO();
        dao.insertDeviceHistory(row("a", 100));
        dao.insertDeviceHistory(row("a", 200));
        dao.insertDeviceHistory(row("b", 300));

        // Only the row at 100 goes: the delete is strictly older-than, so the row at exactly 200
        // survives, and 2 of the 3 rows remain.
        dao.deleteDeviceHistory(200);

        assertEquals(2, dao.getDeviceHistoryInPeriod(0, 1000).size());
        // Both bounds are inclusive: 200..300 keeps the rows at 200 and 300, while 201..300 keeps
        // only 300.
        assertEquals(2, dao.getDeviceHistoryInPeriod(200, 300).size());
        assertEquals(1, dao.getDeviceHistoryInPeriod(201, 300).size());
        // The package must match as well as the window: "b" finds its row at 300, and "c" finds
        // nothing in the same window.
        List<DeviceHistory> today = dao.getTodayData("b", 200, 300);
        assertEquals(1, today.size());
        assertEquals(300, today.get(0).getLastTimeUsed());
        assertEquals(9, today.get(0).getFirstTimeUsed());
        assertTrue(dao.getTodayData("c", 200, 300).isEmpty());
    }

    @Test
    public void version1DatabaseMigratesAndOldRowsReadFirstTimeUsed0() {
        File file = context.getDatabasePath(DeviceHistoryDatabase.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema is written by hand without a first-used column, and setVersion(1)
        // marks the file as old, so getInstance has to bring it up to date.
        v1.execSQL("CREATE TABLE `device_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_name` TEXT, `usage_percentage` INTEGER NOT NULL, `usage_duration` INTEGER NOT NULL, `extra_data` TEXT, `mac_address` TEXT, `device_id` TEXT, `last_time_used` INTEGER NOT NULL, `type_data` TEXT)");
        v1.execSQL("INSERT INTO device_history (extra_data, usage_percentage, usage_duration, last_time_used) VALUES (?, ?, ?, ?)",
                new Object[]{"com.old", 0, 5, 50});
        v1.setVersion(1);
        v1.close();

        // This opens the existing version 1 file instead of creating a new one; the insert only
        // works once its schema is current.
        DeviceHistoryDAO dao = DeviceHistoryDatabase.getInstance(context).DeviceHistoryDAO();
        dao.insertDeviceHistory(row("com.new", 60));

        List<DeviceHistory> rows = dao.getDeviceHistoryInPeriod(0, 100);
        assertEquals(2, rows.size());
        assertEquals("com.old", rows.get(0).getExtraData());
        // A row stored before the first-used column existed reads back as 0.
        assertEquals(0, rows.get(0).getFirstTimeUsed());
        assertEquals(9, rows.get(1).getFirstTimeUsed());
    }
}
