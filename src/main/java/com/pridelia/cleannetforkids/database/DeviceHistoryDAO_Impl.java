/*
 * Implements DeviceHistoryDAO against a RoomDatabase by writing the SQL and moving values between
 * DeviceHistory objects and statement or cursor columns by hand. Writes go through statements
 * built once in the constructor: an insertion adapter for new rows and a shared delete statement
 * that is acquired and released around each use. The two reads build a pooled RoomSQLiteQuery, run
 * it through DBUtil.query, map each cursor row into a new DeviceHistory, and close the cursor and
 * release the query in finally blocks. Every method runs synchronously on the calling thread and
 * first checks that it is not inside a suspending transaction.
 */
package com.pridelia.cleannetforkids.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pridelia.cleannetforkids.model.DeviceHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceHistoryDAO_Impl implements DeviceHistoryDAO {
    private final RoomDatabase __db;

    // Compiles the INSERT once and binds a DeviceHistory into it on each insert call.
    private final EntityInsertionAdapter<DeviceHistory> __insertionAdapterOfDeviceHistory;

    // Reusable DELETE statement; whatever is acquired from it must be released so it can be handed
    // out again.
    private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceHistory;

    public DeviceHistoryDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceHistory = new EntityInsertionAdapter<DeviceHistory>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this insert and throw. nullif(?, 0)
                // turns an id of 0 into NULL, so an object whose id was never set does not store a
                // literal 0 key and, with id as an integer primary key, gets one assigned by
                // SQLite.
                return "INSERT OR ABORT INTO `device_history` (`id`,`data_name`,`usage_percentage`,`usage_duration`,`extra_data`,`mac_address`,`device_id`,`last_time_used`,`type_data`,`first_time_used`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceHistory value) {
                // Placeholders are numbered from 1 in the same order as the INSERT column list, so
                // a new column must be added to both at the same index.
                stmt.bindLong(1, value.getId());
                // String fields are checked for null because bindString rejects null; primitive
                // fields are bound directly.
                if (value.dataName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.dataName);
                }
                stmt.bindLong(3, value.usagePercentage);
                stmt.bindLong(4, value.usageDuration);
                if (value.getExtraData() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getExtraData());
                }
                if (value.getSrcMacAddress() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSrcMacAddress());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDeviceId());
                }
                stmt.bindLong(8, value.getLastTimeUsed());
                if (value.getTypeData() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTypeData());
                }
                stmt.bindLong(10, value.getFirstTimeUsed());
            }
        };
        this.__preparedStmtOfDeleteDeviceHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM device_history where last_time_used < ?";
            }
        };
    }

    @Override
    public void insertDeviceHistory(final DeviceHistory deviceHistory) {
        // Fails fast when called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The single-row insert gets its own transaction; if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceHistory.insert(deviceHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDeviceHistory(final long time) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction starts and released in finally, so
        // a failed delete still returns it for the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceHistory.acquire();
        int _argIndex = 1;
        // The comparison is strict: with time 1000, a row at 999 is deleted and a row at exactly
        // 1000 stays.
        _stmt.bindLong(_argIndex, time);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDeviceHistory.release(_stmt);
        }
    }

    @Override
    public List<DeviceHistory> getDeviceHistoryInPeriod(final long beginTime, final long endTime) {
        // BETWEEN is inclusive at both ends: begin 100 and end 200 returns rows used at 100, 150
        // and 200. If beginTime is greater than endTime, no row matches.
        final String _sql = "SELECT * FROM device_history where last_time_used between ? and ?";
        // The query object comes from a pool sized for two arguments and goes back through release
        // in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, beginTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        __db.assertNotSuspendingTransaction();
        // No copy of the cursor is made and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDataName = CursorUtil.getColumnIndexOrThrow(_cursor, "data_name");
            final int _cursorIndexOfUsagePercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_percentage");
            final int _cursorIndexOfUsageDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_duration");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
            final int _cursorIndexOfSrcMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfLastTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time_used");
            final int _cursorIndexOfTypeData = CursorUtil.getColumnIndexOrThrow(_cursor, "type_data");
            final int _cursorIndexOfFirstTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "first_time_used");
            // Sized to the row count up front; an empty range yields an empty list, not null.
            final List<DeviceHistory> _result = new ArrayList<DeviceHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpDataName;
                // Text columns can hold NULL and are copied as null; numeric columns are read with
                // getInt or getLong without a null check.
                if (_cursor.isNull(_cursorIndexOfDataName)) {
                    _tmpDataName = null;
                } else {
                    _tmpDataName = _cursor.getString(_cursorIndexOfDataName);
                }
                final int _tmpUsagePercentage;
                _tmpUsagePercentage = _cursor.getInt(_cursorIndexOfUsagePercentage);
                final long _tmpUsageDuration;
                _tmpUsageDuration = _cursor.getLong(_cursorIndexOfUsageDuration);
                final String _tmpExtraData;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                    _tmpExtraData = null;
                } else {
                    _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
                }
                final String _tmpSrcMacAddress;
                if (_cursor.isNull(_cursorIndexOfSrcMacAddress)) {
                    _tmpSrcMacAddress = null;
                } else {
                    _tmpSrcMacAddress = _cursor.getString(_cursorIndexOfSrcMacAddress);
                }
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                final long _tmpLastTimeUsed;
                _tmpLastTimeUsed = _cursor.getLong(_cursorIndexOfLastTimeUsed);
                final String _tmpTypeData;
                if (_cursor.isNull(_cursorIndexOfTypeData)) {
                    _tmpTypeData = null;
                } else {
                    _tmpTypeData = _cursor.getString(_cursorIndexOfTypeData);
                }
                final long _tmpFirstTimeUsed;
                _tmpFirstTimeUsed = _cursor.getLong(_cursorIndexOfFirstTimeUsed);
                // The constructor takes every column except id, so id is set afterwards from the
                // cursor.
                final DeviceHistory _item = new DeviceHistory(_tmpDataName,_tmpUsagePercentage,_tmpUsageDuration,_tmpExtraData,_tmpSrcMacAddress,_tmpDeviceId,_tmpLastTimeUsed, _tmpTypeData, _tmpFirstTimeUsed);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed and the pooled query
            // returned on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeviceHistory> getTodayData(final String extraData, final long beginTime,
                                            final long endTime) {
        // LIMIT 1 caps the result at one row, so callers get a list of size 0 or 1; which row
        // comes back when several match is not fixed, as there is no ORDER BY.
        final String _sql = "SELECT * FROM device_history where extra_data = ? AND last_time_used between ? and ? LIMIT 1 OFFSET 0 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null extraData is bound as NULL, and extra_data = NULL is never true in SQL, so the
        // result is then always empty.
        if (extraData == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, extraData);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, beginTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDataName = CursorUtil.getColumnIndexOrThrow(_cursor, "data_name");
            final int _cursorIndexOfUsagePercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_percentage");
            final int _cursorIndexOfUsageDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_duration");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
            final int _cursorIndexOfSrcMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfLastTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time_used");
            final int _cursorIndexOfTypeData = CursorUtil.getColumnIndexOrThrow(_cursor, "type_data");
            final int _cursorIndexOfFirstTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "first_time_used");
            // From here the mapping matches getDeviceHistoryInPeriod column for column; a change
            // to the table or the DeviceHistory constructor must be made in both loops.
            final List<DeviceHistory> _result = new ArrayList<DeviceHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpDataName;
                if (_cursor.isNull(_cursorIndexOfDataName)) {
                    _tmpDataName = null;
                } else {
                    _tmpDataName = _cursor.getString(_cursorIndexOfDataName);
                }
                final int _tmpUsagePercentage;
                _tmpUsagePercentage = _cursor.getInt(_cursorIndexOfUsagePercentage);
                final long _tmpUsageDuration;
                _tmpUsageDuration = _cursor.getLong(_cursorIndexOfUsageDuration);
                final String _tmpExtraData;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                    _tmpExtraData = null;
                } else {
                    _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
                }
                final String _tmpSrcMacAddress;
                if (_cursor.isNull(_cursorIndexOfSrcMacAddress)) {
                    _tmpSrcMacAddress = null;
                } else {
                    _tmpSrcMacAddress = _cursor.getString(_cursorIndexOfSrcMacAddress);
                }
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                final long _tmpLastTimeUsed;
                _tmpLastTimeUsed = _cursor.getLong(_cursorIndexOfLastTimeUsed);
                final String _tmpTypeData;
                if (_cursor.isNull(_cursorIndexOfTypeData)) {
                    _tmpTypeData = null;
                } else {
                    _tmpTypeData = _cursor.getString(_cursorIndexOfTypeData);
                }
                final long _tmpFirstTimeUsed;
                _tmpFirstTimeUsed = _cursor.getLong(_cursorIndexOfFirstTimeUsed);
                final DeviceHistory _item = new DeviceHistory(_tmpDataName,_tmpUsagePercentage,_tmpUsageDuration,_tmpExtraData,_tmpSrcMacAddress,_tmpDeviceId,_tmpLastTimeUsed, _tmpTypeData, _tmpFirstTimeUsed);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns no type converters, as every column maps to a String, int or long.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
