/*
 * Opens the device_history SQLite database through RoomOpenHelper. On a new file createAllTables
 * builds the table, and on an older version the builder's migrations run. On every open,
 * onValidateSchema compares the live table with the expected columns, then onOpen stores the
 * connection and starts the invalidation tracker. The DAO is created lazily over this instance,
 * and clearAllTables empties the table off the main thread.
 */
package com.pridelia.cleannetforkids.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DeviceHistoryDatabase that Room.databaseBuilder builds (found by the name
 * DeviceHistoryDatabase_Impl): creates, validates and opens the device_history table, version 2.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceHistoryDatabase_Impl extends DeviceHistoryDatabase {
    // Stored in room_master_table; a database holding another hash is refused on open.
    private static final String IDENTITY_HASH = "5d1f0c7a9e2b4c38a6f1d0e9b7c25a43";

    // RoomOpenHelper accepts this value in place of IDENTITY_HASH when it checks an existing
    // database's room_master_table.
    private static final String LEGACY_HASH = "8b3e6a1f2c4d9e07f5a2b1c6d3e8f490";

    // volatile, so a thread that sees a non-null DAO outside the lock also sees it fully built.
    private volatile DeviceHistoryDAO _deviceHistoryDAO;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // 2 is the schema version; a file at a lower version must be migrated up to it before
        // validation runs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // first_time_used is declared exactly as migrationFrom1To2 adds it (type "long",
                // nullable), so a new database and a migrated one have the same schema.
                // RoomOpenHelper writes room_master_table and IDENTITY_HASH after this.
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_name` TEXT, `usage_percentage` INTEGER NOT NULL, `usage_duration` INTEGER NOT NULL, `extra_data` TEXT, `mac_address` TEXT, `device_id` TEXT, `last_time_used` INTEGER NOT NULL, `type_data` TEXT, `first_time_used` long)");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs when Room recreates the database instead of migrating it; the registered
                // callbacks are then told through onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `device_history`");
                // mCallbacks are the callbacks added on the builder, and the field may be null
                // when none were added.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The connection is stored first so the RoomDatabase has it before the tracker and
                // the callbacks use it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes any Room FTS sync triggers before migrations run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            /**
             * TableInfo compares each column's name, primary key position, notNull and type
             * affinity. "long" has no affinity Room knows (UNDEFINED), as the migrated column has.
             */
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsDeviceHistory = new HashMap<String, TableInfo.Column>(10);
                // Arguments are the name, declared type, notNull flag, primary-key position (1 for
                // id, 0 for every other column) and default value.
                _columnsDeviceHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("data_name", new TableInfo.Column("data_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("usage_percentage", new TableInfo.Column("usage_percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("usage_duration", new TableInfo.Column("usage_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("extra_data", new TableInfo.Column("extra_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("last_time_used", new TableInfo.Column("last_time_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("type_data", new TableInfo.Column("type_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceHistory.put("first_time_used", new TableInfo.Column("first_time_used", "long", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeviceHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDeviceHistory = new TableInfo("device_history", _columnsDeviceHistory, _foreignKeysDeviceHistory, _indicesDeviceHistory);
                final TableInfo _existingDeviceHistory = TableInfo.read(db, "device_history");
                // A mismatch makes Room refuse to open the database, with this text listing the
                // expected and the found table.
                if (!_infoDeviceHistory.equals(_existingDeviceHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_history(com.pridelia.cleannetforkids.model.DeviceHistory).\n"
                            + " Expected:\n" + _infoDeviceHistory + "\n"
                            + " Found:\n" + _existingDeviceHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, LEGACY_HASH);
        // A null config.name gives an in-memory database instead of a file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so device_history is the only table observers
        // can watch.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_history");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since both DELETE and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside Room's beginTransaction and endTransaction, so the
            // invalidation tracker sees the change when the transaction ends.
            _db.execSQL("DELETE FROM `device_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Frees the deleted pages; VACUUM can't run inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If a caller's outer transaction is still open, endTransaction above ends only the
            // nested one, and VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Room checks each DAO's required converters against the ones given to the builder.
        _typeConvertersMap.put(DeviceHistoryDAO.class, DeviceHistoryDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // No auto-migrations: 1 to 2 is the hand-written migrationFrom1To2.
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // The list is empty, so Room adds no automatic migrations and only the builder's
        // migrations apply.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    // Built on first use; the check inside synchronized keeps two threads from building two.
    @Override
    public DeviceHistoryDAO DeviceHistoryDAO() {
        // Once the DAO is built, this fast path returns it without locking.
        if (_deviceHistoryDAO != null) {
            return _deviceHistoryDAO;
        } else {
            synchronized (this) {
                if (_deviceHistoryDAO == null) {
                    _deviceHistoryDAO = new DeviceHistoryDAO_Impl(this);
                }
                return _deviceHistoryDAO;
            }
        }
    }
}
