/*
 * Implements AppDatabase on SQLite through Room. createOpenHelper gives Room a delegate for schema
 * version 1 that creates, drops and checks three tables: AttentionCityEntity, DailySummaryEntity
 * and HourWeatherEntity. It then builds the platform open helper from the supplied configuration.
 * The InvalidationTracker watches the same three tables, and the DAO accessors create one DAO
 * implementation per type on first use, each bound to this database. clearAllTables empties all
 * three tables in a single transaction and then compacts the file.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao_Impl;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao_Impl;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("all")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Null until the first call to the accessor. It is volatile so that the unlocked read in the
     * accessor sees a fully built DAO that another thread published inside the lock.
     */
    private volatile AttentionCityDao _attentionCityDao;

    private volatile DailySummaryDao _dailySummaryDao;

    private volatile HourWeatherDao _hourWeatherDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version is 1. The two strings passed after the delegate are identity
        // hashes, which RoomOpenHelper compares against the hash stored in room_master_table when
        // it opens the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // area_code on its own is the primary key, so a second row with the same code
                // conflicts. Every column is NOT NULL, including insert_time, which is stored as
                // INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AttentionCityEntity` (`area_code` TEXT NOT NULL, `province` TEXT NOT NULL, `city` TEXT NOT NULL, `area` TEXT NOT NULL, `area_id` TEXT NOT NULL, `city_level` TEXT NOT NULL, `longitude` TEXT NOT NULL, `latitude` TEXT NOT NULL, `altitude` TEXT NOT NULL, `timezone` TEXT NOT NULL, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`area_code`))");
                // The composite key (area_code, time) allows one row per area per time value.
                // Seven columns may be null, min_temperature through sun_begin_end as listed.
                // `index` is quoted because INDEX is an SQL keyword.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DailySummaryEntity` (`area_code` TEXT NOT NULL, `time` INTEGER NOT NULL, `day_temperature` TEXT NOT NULL, `night_temperature` TEXT NOT NULL, `min_temperature` TEXT, `max_temperature` TEXT, `day_weather` TEXT NOT NULL, `night_weather` TEXT NOT NULL, `day_wind_direction` TEXT NOT NULL, `night_wind_direction` TEXT NOT NULL, `day_wind_power` TEXT NOT NULL, `night_wind_power` TEXT NOT NULL, `aqi_detail` TEXT, `humidity` TEXT, `ultraviolet_rays` TEXT, `air_press` TEXT, `sun_begin_end` TEXT, `alarm_list` TEXT NOT NULL, `index` TEXT NOT NULL, `health_advice` TEXT NOT NULL, PRIMARY KEY(`area_code`, `time`))");
                // Uses the same composite key as the daily table. belong_date_time is an ordinary
                // INTEGER column and is not part of the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HourWeatherEntity` (`area_code` TEXT NOT NULL, `time` INTEGER NOT NULL, `belong_date_time` INTEGER NOT NULL, `temperature` TEXT NOT NULL, `weather` TEXT NOT NULL, `wind_direction` TEXT NOT NULL, `wind_power` TEXT NOT NULL, PRIMARY KEY(`area_code`, `time`))");
                // Room's bookkeeping table. It is created here alongside the entity tables so that
                // a fresh file carries its identity from the start.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. This literal is the
                // same string as the first hash passed to RoomOpenHelper below, so a newly created
                // file passes the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b0360db7254146f7524b2d3106276ae7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is not dropped here. Listeners get onDestructiveMigration only
                // after all three tables are gone.
                _db.execSQL("DROP TABLE IF EXISTS `AttentionCityEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `DailySummaryEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `HourWeatherEntity`");
                // mCallbacks is null when no callbacks were registered. The loop uses indexes over
                // the list and fixes its size before starting.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker is set up before user
                // callbacks run, so any callback that uses the database finds it ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step touches the tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected description of each table from the entity definitions, reads the
            // actual description from the file with TableInfo.read, and compares them. It checks
            // AttentionCityEntity, then DailySummaryEntity, then HourWeatherEntity, and returns a
            // failure at the first mismatch. The failure message names the entity class and prints
            // both the Expected and the Found descriptions.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAttentionCityEntity = new HashMap<String, TableInfo.Column>(11);
                // The Column arguments are name, SQL type, not-null flag, position in the primary
                // key (1-based, with 0 meaning not in the key) and default value, where null means
                // no default.
                _columnsAttentionCityEntity.put("area_code", new TableInfo.Column("area_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("province", new TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("area", new TableInfo.Column("area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("city_level", new TableInfo.Column("city_level", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("altitude", new TableInfo.Column("altitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttentionCityEntity.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // These sets are empty, so the existing table must also have no foreign keys and
                // no indices for equals to succeed.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttentionCityEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAttentionCityEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAttentionCityEntity = new TableInfo("AttentionCityEntity", _columnsAttentionCityEntity, _foreignKeysAttentionCityEntity, _indicesAttentionCityEntity);
                final TableInfo _existingAttentionCityEntity = TableInfo.read(_db, "AttentionCityEntity");
                // For example, a file whose AttentionCityEntity table lacks insert_time or lets
                // province be null compares unequal, and validation fails.
                if (!_infoAttentionCityEntity.equals(_existingAttentionCityEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "AttentionCityEntity(com.welvelix.goodweather.model.repository.datasource.local.db.entity.AttentionCityEntity).\n"
                            + " Expected:\n" + _infoAttentionCityEntity + "\n"
                            + " Found:\n" + _existingAttentionCityEntity);
                }
                // The initial capacity of 20 matches the number of columns put into the map below.
                final HashMap<String, TableInfo.Column> _columnsDailySummaryEntity = new HashMap<String, TableInfo.Column>(20);
                _columnsDailySummaryEntity.put("area_code", new TableInfo.Column("area_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // A position of 2 makes time the second part of the key after area_code, mirroring
                // PRIMARY KEY(`area_code`, `time`) in the CREATE statement.
                _columnsDailySummaryEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("day_temperature", new TableInfo.Column("day_temperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("night_temperature", new TableInfo.Column("night_temperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A not-null flag of false here matches the column being declared without NOT NULL
                // in createAllTables. If the two disagreed, every open would fail validation.
                _columnsDailySummaryEntity.put("min_temperature", new TableInfo.Column("min_temperature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("max_temperature", new TableInfo.Column("max_temperature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("day_weather", new TableInfo.Column("day_weather", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("night_weather", new TableInfo.Column("night_weather", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("day_wind_direction", new TableInfo.Column("day_wind_direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("night_wind_direction", new TableInfo.Column("night_wind_direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("day_wind_power", new TableInfo.Column("day_wind_power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("night_wind_power", new TableInfo.Column("night_wind_power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("aqi_detail", new TableInfo.Column("aqi_detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("humidity", new TableInfo.Column("humidity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("ultraviolet_rays", new TableInfo.Column("ultraviolet_rays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("air_press", new TableInfo.Column("air_press", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("sun_begin_end", new TableInfo.Column("sun_begin_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("alarm_list", new TableInfo.Column("alarm_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The map key and column name are the plain word index; the backquotes appear only
                // in the SQL text.
                _columnsDailySummaryEntity.put("index", new TableInfo.Column("index", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDailySummaryEntity.put("health_advice", new TableInfo.Column("health_advice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDailySummaryEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDailySummaryEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDailySummaryEntity = new TableInfo("DailySummaryEntity", _columnsDailySummaryEntity, _foreignKeysDailySummaryEntity, _indicesDailySummaryEntity);
                final TableInfo _existingDailySummaryEntity = TableInfo.read(_db, "DailySummaryEntity");
                if (!_infoDailySummaryEntity.equals(_existingDailySummaryEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "DailySummaryEntity(com.welvelix.goodweather.model.repository.datasource.local.db.entity.DailySummaryEntity).\n"
                            + " Expected:\n" + _infoDailySummaryEntity + "\n"
                            + " Found:\n" + _existingDailySummaryEntity);
                }
                // There are seven columns. area_code and time form the key in the same positions
                // as in the daily table.
                final HashMap<String, TableInfo.Column> _columnsHourWeatherEntity = new HashMap<String, TableInfo.Column>(7);
                _columnsHourWeatherEntity.put("area_code", new TableInfo.Column("area_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("belong_date_time", new TableInfo.Column("belong_date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("temperature", new TableInfo.Column("temperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("weather", new TableInfo.Column("weather", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("wind_direction", new TableInfo.Column("wind_direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHourWeatherEntity.put("wind_power", new TableInfo.Column("wind_power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHourWeatherEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHourWeatherEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHourWeatherEntity = new TableInfo("HourWeatherEntity", _columnsHourWeatherEntity, _foreignKeysHourWeatherEntity, _indicesHourWeatherEntity);
                final TableInfo _existingHourWeatherEntity = TableInfo.read(_db, "HourWeatherEntity");
                // This is the last table checked, so passing it means all three matched.
                if (!_infoHourWeatherEntity.equals(_existingHourWeatherEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "HourWeatherEntity(com.welvelix.goodweather.model.repository.datasource.local.db.entity.HourWeatherEntity).\n"
                            + " Expected:\n" + _infoHourWeatherEntity + "\n"
                            + " Found:\n" + _existingHourWeatherEntity);
                }
                // A passing result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b0360db7254146f7524b2d3106276ae7", "ab447fd048f20986d8f7fe0fb5d359cc");
        // The configuration's context, name and the callback above are all that the platform
        // helper receives from here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // Uses the helper factory from the configuration, so the SQLite implementation is decided
        // by whoever built the configuration, not by this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // None of these tables is an FTS table or a view, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only writes to these three table names trigger invalidation notices.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AttentionCityEntity","DailySummaryEntity","HourWeatherEntity");
    }

    @Override
    public void clearAllTables() {
        // This method performs blocking writes and a VACUUM, so it throws if called on the main
        // thread.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts because the finally block
        // needs it even if a delete fails.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Because beginTransaction is inside try, endTransaction always runs in finally. The
            // transaction commits only if all three deletes reach setTransactionSuccessful.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AttentionCityEntity`");
            _db.execSQL("DELETE FROM `DailySummaryEntity`");
            _db.execSQL("DELETE FROM `HourWeatherEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The cursor is closed at once because only the checkpoint's side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller was already in an outer
            // transaction, endTransaction leaves it open and the VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation declares, so the base
        // class can check that they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AttentionCityDao.class, AttentionCityDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DailySummaryDao.class, DailySummaryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(HourWeatherDao.class, HourWeatherDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public AttentionCityDao attentionCityDao() {
        // Fast path with no lock once the DAO exists.
        if (_attentionCityDao != null) {
            return _attentionCityDao;
        } else {
            synchronized(this) {
                // Checks again under the lock because another thread may have created the DAO
                // between the first check and acquiring the lock. This keeps it to one instance
                // per database.
                if(_attentionCityDao == null) {
                    _attentionCityDao = new AttentionCityDao_Impl(this);
                }
                return _attentionCityDao;
            }
        }
    }

    @Override
    public DailySummaryDao dailySummaryDao() {
        // Same double-checked pattern as attentionCityDao, guarded by the same lock on this.
        if (_dailySummaryDao != null) {
            return _dailySummaryDao;
        } else {
            synchronized(this) {
                if(_dailySummaryDao == null) {
                    _dailySummaryDao = new DailySummaryDao_Impl(this);
                }
                return _dailySummaryDao;
            }
        }
    }

    @Override
    public HourWeatherDao hourWeatherDao() {
        // Same double-checked pattern. All three accessors share the lock on this, so first-time
        // creation of different DAOs is serialized.
        if (_hourWeatherDao != null) {
            return _hourWeatherDao;
        } else {
            synchronized(this) {
                if(_hourWeatherDao == null) {
                    _hourWeatherDao = new HourWeatherDao_Impl(this);
                }
                return _hourWeatherDao;
            }
        }
    }
}
