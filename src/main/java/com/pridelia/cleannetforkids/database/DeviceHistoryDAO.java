/*
 * Declares the Room operations on the device_history table: insert one row, delete rows last used
 * before a time, and fetch rows whose last use falls in an inclusive time range, either all of
 * them or at most one matching an extra_data value.
 */
package com.pridelia.cleannetforkids.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.pridelia.cleannetforkids.model.DeviceHistory;

import java.util.List;

@Dao
public interface DeviceHistoryDAO {
    @Insert
    void insertDeviceHistory(DeviceHistory deviceHistory);

    @Query("DELETE FROM device_history where last_time_used < :time")
    void deleteDeviceHistory(long time);

    @Query("SELECT * FROM device_history where last_time_used between :beginTime and :endTime")
    List<DeviceHistory> getDeviceHistoryInPeriod(long beginTime, long endTime);

    @Query("SELECT * FROM device_history where extra_data = :extraData AND last_time_used between :beginTime and :endTime LIMIT 1 OFFSET 0 ")
    List<DeviceHistory> getTodayData(String extraData, long beginTime, long endTime);
}
