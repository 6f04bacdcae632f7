/*
 * Builds the one Room database that stores DeviceHistory rows in device_history.db and hands out
 * its DAO. getInstance creates it on the first call under a class lock, using the application
 * context, and later calls return the same object.
 */
package com.pridelia.cleannetforkids.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pridelia.cleannetforkids.model.DeviceHistory;

@Database(entities = {DeviceHistory.class}, version = 2, exportSchema = false)
public abstract class DeviceHistoryDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "device_history.db";
    public abstract DeviceHistoryDAO DeviceHistoryDAO();
    public static DeviceHistoryDatabase instance;

    // Upgrades a version 1 database by adding first_time_used; existing rows get NULL in that
    // column.
    static Migration migrationFrom1To2 = new Migration(1,2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device_history ADD COLUMN first_time_used long");
        }
    };

    public static synchronized DeviceHistoryDatabase getInstance(Context context){
        if(instance == null){
            // allowMainThreadQueries lets DAO calls run on the UI thread, since the DAO methods
            // execute synchronously.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            DeviceHistoryDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .addMigrations(migrationFrom1To2)
                    .build();
        }
        return instance;
    }
}
