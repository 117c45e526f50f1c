/*
 * Stores and reads per-area daily summary rows in a local SQLite table through Room, for the daily
 * summary DAO interface. The constructor builds three reusable SQL helpers: an insert-or-replace
 * adapter, a delete-by-key adapter and a shared delete-by-area statement. The write methods and
 * `getAllDailySummaryByAreaCode` use them or their own queries. `insert` and
 * `getAllDailySummaryByAreaCode` are suspending and run through `CoroutinesRoom`; `delete`,
 * `deleteByAreaCode` and `getCurrentDailySummaryByAreaCode` block the calling thread. Each write
 * runs in its own transaction. The entity's twenty columns are mapped by a fixed order: bind
 * position on write and column name on read must stay in step with the constructor of
 * `DailySummaryEntity`.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvelix.goodweather.model.repository.datasource.local.db.entity.DailySummaryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the daily summary DAO on one `RoomDatabase`. All SQL helpers are created once in the
 * constructor and reused for the life of this object.
 */
@SuppressWarnings("unchecked")
public final class DailySummaryDao_Impl implements DailySummaryDao {
  /**
   * Database that every query, statement and transaction in this class runs against; the helpers
   * below are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity as one row, replacing any row that collides with it on a uniqueness
   * constraint.
   */
  private final EntityInsertionAdapter<DailySummaryEntity> __insertionAdapterOfDailySummaryEntity;

  /**
   * Removes the single row whose area code and time equal those of a given entity.
   */
  private final EntityDeletionOrUpdateAdapter<DailySummaryEntity> __deletionAdapterOfDailySummaryEntity;

  /**
   * Compiled delete-by-area statement, shared between calls through acquire and release so the SQL
   * is not recompiled every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAreaCode;

  /**
   * Wires the three helpers to the given database; no SQL runs here, because each helper compiles
   * its query lazily on first use.
   */
  public DailySummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDailySummaryEntity = new EntityInsertionAdapter<DailySummaryEntity>(__db) {
      // The column list fixes placeholder order: the n-th backticked name takes bind index n in
      // `bind` below. For example, `humidity` is the 14th name and is bound at index 14. `index`
      // is quoted with backticks so SQLite reads it as a column name rather than the keyword.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DailySummaryEntity` (`area_code`,`time`,`day_temperature`,`night_temperature`,`min_temperature`,`max_temperature`,`day_weather`,`night_weather`,`day_wind_direction`,`night_wind_direction`,`day_wind_power`,`night_wind_power`,`aqi_detail`,`humidity`,`ultraviolet_rays`,`air_press`,`sun_begin_end`,`alarm_list`,`index`,`health_advice`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all twenty placeholders from the entity. Each nullable String becomes SQL NULL when
      // absent, because `bindString` is not given null here.
      @Override
      public void bind(SupportSQLiteStatement stmt, DailySummaryEntity value) {
        if (value.getArea_code() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea_code());
        }
        // `time` is a primitive long, so it is always bound directly with no null branch.
        stmt.bindLong(2, value.getTime());
        if (value.getDay_temperature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDay_temperature());
        }
        if (value.getNight_temperature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNight_temperature());
        }
        if (value.getMin_temperature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMin_temperature());
        }
        if (value.getMax_temperature() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMax_temperature());
        }
        if (value.getDay_weather() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDay_weather());
        }
        if (value.getNight_weather() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNight_weather());
        }
        if (value.getDay_wind_direction() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDay_wind_direction());
        }
        if (value.getNight_wind_direction() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNight_wind_direction());
        }
        if (value.getDay_wind_power() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDay_wind_power());
        }
        if (value.getNight_wind_power() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNight_wind_power());
        }
        if (value.getAqi_detail() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAqi_detail());
        }
        if (value.getHumidity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHumidity());
        }
        if (value.getUltraviolet_rays() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUltraviolet_rays());
        }
        if (value.getAir_press() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAir_press());
        }
        if (value.getSun_begin_end() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSun_begin_end());
        }
        if (value.getAlarm_list() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAlarm_list());
        }
        if (value.getIndex() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIndex());
        }
        if (value.getHealth_advice() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHealth_advice());
        }
      }
    };
    this.__deletionAdapterOfDailySummaryEntity = new EntityDeletionOrUpdateAdapter<DailySummaryEntity>(__db) {
      // Matches on both `area_code` and `time`, so only a row equal on both is removed. A row with
      // the same area but a different day stays.
      @Override
      public String createQuery() {
        return "DELETE FROM `DailySummaryEntity` WHERE `area_code` = ? AND `time` = ?";
      }

      // Binds just the two key values. For an entity with area code "A1" and time 1000, the
      // statement becomes a delete where area_code = 'A1' and time = 1000.
      @Override
      public void bind(SupportSQLiteStatement stmt, DailySummaryEntity value) {
        // A null area code binds NULL, and `= NULL` is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getArea_code() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea_code());
        }
        stmt.bindLong(2, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteByAreaCode = new SharedSQLiteStatement(__db) {
      // The lowercase table name still hits `DailySummaryEntity`, since SQLite compares table
      // names case-insensitively. The one placeholder is bound per call in `deleteByAreaCode`.
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dailySummaryEntity WHERE area_code = ?";
        return _query;
      }
    };
  }

  /**
   * Suspends until the row is written. Passing `true` as the second argument to
   * `CoroutinesRoom.execute` asks Room to run the callable in a transaction context. The explicit
   * begin/commit inside still makes the insert its own atomic unit.
   */
  @Override
  public Object insert(final DailySummaryEntity dailySummaryEntity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // `setTransactionSuccessful` must come after the insert and before `endTransaction`. If
        // the insert throws, the flag is never set and `endTransaction` in the finally block rolls
        // the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDailySummaryEntity.insert(dailySummaryEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, so the transaction is always closed and the database
          // is not left locked.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking delete of one row by its area code and time. The assertion fails fast when the call
   * is made inside a suspending Room transaction on this thread, where a blocking call could
   * deadlock.
   */
  @Override
  public void delete(final DailySummaryEntity summary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds the entity's key through the deletion adapter and executes the delete. Zero
      // matching rows is not an error; the transaction still commits.
      __deletionAdapterOfDailySummaryEntity.handle(summary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking removal of every row for one area, across all times. Passing null deletes no rows,
   * because the bound NULL never compares equal.
   */
  @Override
  public void deleteByAreaCode(final String areaCode) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must be handed back with `release` once done. The finally block below
    // does this even when the delete throws, so the shared statement can be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAreaCode.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction opens. Binding only sets the parameter and does
    // not touch the table.
    if (areaCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, areaCode);
    }
    // Wrapping the single delete in a transaction makes it commit or roll back as one step, like
    // the other writes here.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after `endTransaction`, so the statement is returned only once the
      // transaction is closed.
      __preparedStmtOfDeleteByAreaCode.release(_stmt);
    }
  }

  /**
   * Suspending read of every row for an area, in cursor order, since the query has no ORDER BY. An
   * unknown or null area gives an empty list, never null.
   */
  @Override
  public Object getAllDailySummaryByAreaCode(final String areaCode,
      Continuation<? super List<DailySummaryEntity>> continuation) {
    final String _sql = "SELECT * FROM dailySummaryEntity WHERE area_code = ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool by `release`
    // inside the callable's finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (areaCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaCode);
    }
    // The cancellation signal lets Room abort the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` means no transaction is needed for this single read. The same callable is handed to
    // Room, which runs it off the caller's thread and resumes the continuation with its result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailySummaryEntity>>() {
      @Override
      public List<DailySummaryEntity> call() throws Exception {
        // `false` for maybeCopy keeps the cursor live rather than copied into memory, so it must
        // be closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column makes
          // `getColumnIndexOrThrow` throw rather than silently read the wrong field.
          final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area_code");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfDayTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "day_temperature");
          final int _cursorIndexOfNightTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "night_temperature");
          final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "min_temperature");
          final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "max_temperature");
          final int _cursorIndexOfDayWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "day_weather");
          final int _cursorIndexOfNightWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "night_weather");
          final int _cursorIndexOfDayWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "day_wind_direction");
          final int _cursorIndexOfNightWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "night_wind_direction");
          final int _cursorIndexOfDayWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "day_wind_power");
          final int _cursorIndexOfNightWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "night_wind_power");
          final int _cursorIndexOfAqiDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "aqi_detail");
          final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
          final int _cursorIndexOfUltravioletRays = CursorUtil.getColumnIndexOrThrow(_cursor, "ultraviolet_rays");
          final int _cursorIndexOfAirPress = CursorUtil.getColumnIndexOrThrow(_cursor, "air_press");
          final int _cursorIndexOfSunBeginEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "sun_begin_end");
          final int _cursorIndexOfAlarmList = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_list");
          // The column is named `index` and is found by name, so no keyword quoting is needed
          // here.
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfHealthAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "health_advice");
          // Pre-sizes the list to the row count. For zero rows the loop body never runs and an
          // empty list is returned.
          final List<DailySummaryEntity> _result = new ArrayList<DailySummaryEntity>(_cursor.getCount());
          // Builds one entity per row. Every String column is checked with `isNull` first, so
          // stored NULLs come back as null rather than through `getString`.
          while(_cursor.moveToNext()) {
            final DailySummaryEntity _item;
            final String _tmpArea_code;
            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
              _tmpArea_code = null;
            } else {
              _tmpArea_code = _cursor.getString(_cursorIndexOfAreaCode);
            }
            final long _tmpTime;
            // `time` is read as a long without a null check; a NULL stored there would read as 0
            // through `getLong`.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final String _tmpDay_temperature;
            if (_cursor.isNull(_cursorIndexOfDayTemperature)) {
              _tmpDay_temperature = null;
            } else {
              _tmpDay_temperature = _cursor.getString(_cursorIndexOfDayTemperature);
            }
            final String _tmpNight_temperature;
            if (_cursor.isNull(_cursorIndexOfNightTemperature)) {
              _tmpNight_temperature = null;
            } else {
              _tmpNight_temperature = _cursor.getString(_cursorIndexOfNightTemperature);
            }
            final String _tmpMin_temperature;
            if (_cursor.isNull(_cursorIndexOfMinTemperature)) {
              _tmpMin_temperature = null;
            } else {
              _tmpMin_temperature = _cursor.getString(_cursorIndexOfMinTemperature);
            }
            final String _tmpMax_temperature;
            if (_cursor.isNull(_cursorIndexOfMaxTemperature)) {
              _tmpMax_temperature = null;
            } else {
              _tmpMax_temperature = _cursor.getString(_cursorIndexOfMaxTemperature);
            }
            final String _tmpDay_weather;
            if (_cursor.isNull(_cursorIndexOfDayWeather)) {
              _tmpDay_weather = null;
            } else {
              _tmpDay_weather = _cursor.getString(_cursorIndexOfDayWeather);
            }
            final String _tmpNight_weather;
            if (_cursor.isNull(_cursorIndexOfNightWeather)) {
              _tmpNight_weather = null;
            } else {
              _tmpNight_weather = _cursor.getString(_cursorIndexOfNightWeather);
            }
            final String _tmpDay_wind_direction;
            if (_cursor.isNull(_cursorIndexOfDayWindDirection)) {
              _tmpDay_wind_direction = null;
            } else {
              _tmpDay_wind_direction = _cursor.getString(_cursorIndexOfDayWindDirection);
            }
            final String _tmpNight_wind_direction;
            if (_cursor.isNull(_cursorIndexOfNightWindDirection)) {
              _tmpNight_wind_direction = null;
            } else {
              _tmpNight_wind_direction = _cursor.getString(_cursorIndexOfNightWindDirection);
            }
            final String _tmpDay_wind_power;
            if (_cursor.isNull(_cursorIndexOfDayWindPower)) {
              _tmpDay_wind_power = null;
            } else {
              _tmpDay_wind_power = _cursor.getString(_cursorIndexOfDayWindPower);
            }
            final String _tmpNight_wind_power;
            if (_cursor.isNull(_cursorIndexOfNightWindPower)) {
              _tmpNight_wind_power = null;
            } else {
              _tmpNight_wind_power = _cursor.getString(_cursorIndexOfNightWindPower);
            }
            final String _tmpAqi_detail;
            if (_cursor.isNull(_cursorIndexOfAqiDetail)) {
              _tmpAqi_detail = null;
            } else {
              _tmpAqi_detail = _cursor.getString(_cursorIndexOfAqiDetail);
            }
            final String _tmpHumidity;
            if (_cursor.isNull(_cursorIndexOfHumidity)) {
              _tmpHumidity = null;
            } else {
              _tmpHumidity = _cursor.getString(_cursorIndexOfHumidity);
            }
            final String _tmpUltraviolet_rays;
            if (_cursor.isNull(_cursorIndexOfUltravioletRays)) {
              _tmpUltraviolet_rays = null;
            } else {
              _tmpUltraviolet_rays = _cursor.getString(_cursorIndexOfUltravioletRays);
            }
            final String _tmpAir_press;
            if (_cursor.isNull(_cursorIndexOfAirPress)) {
              _tmpAir_press = null;
            } else {
              _tmpAir_press = _cursor.getString(_cursorIndexOfAirPress);
            }
            final String _tmpSun_begin_end;
            if (_cursor.isNull(_cursorIndexOfSunBeginEnd)) {
              _tmpSun_begin_end = null;
            } else {
              _tmpSun_begin_end = _cursor.getString(_cursorIndexOfSunBeginEnd);
            }
            final String _tmpAlarm_list;
            if (_cursor.isNull(_cursorIndexOfAlarmList)) {
              _tmpAlarm_list = null;
            } else {
              _tmpAlarm_list = _cursor.getString(_cursorIndexOfAlarmList);
            }
            final String _tmpIndex;
            if (_cursor.isNull(_cursorIndexOfIndex)) {
              _tmpIndex = null;
            } else {
              _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
            }
            final String _tmpHealth_advice;
            if (_cursor.isNull(_cursorIndexOfHealthAdvice)) {
              _tmpHealth_advice = null;
            } else {
              _tmpHealth_advice = _cursor.getString(_cursorIndexOfHealthAdvice);
            }
            // Argument order must match the `DailySummaryEntity` constructor and the column order
            // used in the insert adapter; swapping two String fields would compile but store or
            // read the wrong values.
            _item = new DailySummaryEntity(_tmpArea_code,_tmpTime,_tmpDay_temperature,_tmpNight_temperature,_tmpMin_temperature,_tmpMax_temperature,_tmpDay_weather,_tmpNight_weather,_tmpDay_wind_direction,_tmpNight_wind_direction,_tmpDay_wind_power,_tmpNight_wind_power,_tmpAqi_detail,_tmpHumidity,_tmpUltraviolet_rays,_tmpAir_press,_tmpSun_begin_end,_tmpAlarm_list,_tmpIndex,_tmpHealth_advice);
            _result.add(_item);
          }
          // The cursor and query are released in the finally block even on this normal return.
          return _result;
        } finally {
          // Closing the cursor before releasing the statement frees the database resources while
          // the query object is returned to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking read of at most one row for an area and an exact time. Returns null when no row
   * matches, including when `areaCode` is null.
   */
  @Override
  public DailySummaryEntity getCurrentDailySummaryByAreaCode(final String areaCode,
      final long time) {
    // `LIMIT 1` stops SQLite after the first match. Even if several rows shared the pair, only one
    // would be read.
    final String _sql = "SELECT * FROM dailySummaryEntity WHERE area_code = ? AND time = ? LIMIT 1";
    // Sized for two arguments: the area code at index 1 and the time at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (areaCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaCode);
    }
    _argIndex = 2;
    // The time must equal the stored value exactly; there is no range match, so a time that
    // differs by one does not find the row.
    _statement.bindLong(_argIndex, time);
    // Called after binding but before querying, so a call from inside a suspending transaction
    // fails before any database work.
    __db.assertNotSuspendingTransaction();
    // This runs on the calling thread with no cancellation signal, unlike the suspending list
    // query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area_code");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDayTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "day_temperature");
      final int _cursorIndexOfNightTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "night_temperature");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "min_temperature");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "max_temperature");
      final int _cursorIndexOfDayWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "day_weather");
      final int _cursorIndexOfNightWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "night_weather");
      final int _cursorIndexOfDayWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "day_wind_direction");
      final int _cursorIndexOfNightWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "night_wind_direction");
      final int _cursorIndexOfDayWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "day_wind_power");
      final int _cursorIndexOfNightWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "night_wind_power");
      final int _cursorIndexOfAqiDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "aqi_detail");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfUltravioletRays = CursorUtil.getColumnIndexOrThrow(_cursor, "ultraviolet_rays");
      final int _cursorIndexOfAirPress = CursorUtil.getColumnIndexOrThrow(_cursor, "air_press");
      final int _cursorIndexOfSunBeginEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "sun_begin_end");
      final int _cursorIndexOfAlarmList = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_list");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfHealthAdvice = CursorUtil.getColumnIndexOrThrow(_cursor, "health_advice");
      final DailySummaryEntity _result;
      // `moveToFirst` is false for an empty result, which sends control to the null branch.
      // Otherwise only the first row is mapped, with the same null handling as the list query.
      if(_cursor.moveToFirst()) {
        final String _tmpArea_code;
        if (_cursor.isNull(_cursorIndexOfAreaCode)) {
          _tmpArea_code = null;
        } else {
          _tmpArea_code = _cursor.getString(_cursorIndexOfAreaCode);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpDay_temperature;
        if (_cursor.isNull(_cursorIndexOfDayTemperature)) {
          _tmpDay_temperature = null;
        } else {
          _tmpDay_temperature = _cursor.getString(_cursorIndexOfDayTemperature);
        }
        final String _tmpNight_temperature;
        if (_cursor.isNull(_cursorIndexOfNightTemperature)) {
          _tmpNight_temperature = null;
        } else {
          _tmpNight_temperature = _cursor.getString(_cursorIndexOfNightTemperature);
        }
        final String _tmpMin_temperature;
        if (_cursor.isNull(_cursorIndexOfMinTemperature)) {
          _tmpMin_temperature = null;
        } else {
          _tmpMin_temperature = _cursor.getString(_cursorIndexOfMinTemperature);
        }
        final String _tmpMax_temperature;
        if (_cursor.isNull(_cursorIndexOfMaxTemperature)) {
          _tmpMax_temperature = null;
        } else {
          _tmpMax_temperature = _cursor.getString(_cursorIndexOfMaxTemperature);
        }
        final String _tmpDay_weather;
        if (_cursor.isNull(_cursorIndexOfDayWeather)) {
          _tmpDay_weather = null;
        } else {
          _tmpDay_weather = _cursor.getString(_cursorIndexOfDayWeather);
        }
        final String _tmpNight_weather;
        if (_cursor.isNull(_cursorIndexOfNightWeather)) {
          _tmpNight_weather = null;
        } else {
          _tmpNight_weather = _cursor.getString(_cursorIndexOfNightWeather);
        }
        final String _tmpDay_wind_direction;
        if (_cursor.isNull(_cursorIndexOfDayWindDirection)) {
          _tmpDay_wind_direction = null;
        } else {
          _tmpDay_wind_direction = _cursor.getString(_cursorIndexOfDayWindDirection);
        }
        final String _tmpNight_wind_direction;
        if (_cursor.isNull(_cursorIndexOfNightWindDirection)) {
          _tmpNight_wind_direction = null;
        } else {
          _tmpNight_wind_direction = _cursor.getString(_cursorIndexOfNightWindDirection);
        }
        final String _tmpDay_wind_power;
        if (_cursor.isNull(_cursorIndexOfDayWindPower)) {
          _tmpDay_wind_power = null;
        } else {
          _tmpDay_wind_power = _cursor.getString(_cursorIndexOfDayWindPower);
        }
        final String _tmpNight_wind_power;
        if (_cursor.isNull(_cursorIndexOfNightWindPower)) {
          _tmpNight_wind_power = null;
        } else {
          _tmpNight_wind_power = _cursor.getString(_cursorIndexOfNightWindPower);
        }
        final String _tmpAqi_detail;
        if (_cursor.isNull(_cursorIndexOfAqiDetail)) {
          _tmpAqi_detail = null;
        } else {
          _tmpAqi_detail = _cursor.getString(_cursorIndexOfAqiDetail);
        }
        final String _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getString(_cursorIndexOfHumidity);
        }
        final String _tmpUltraviolet_rays;
        if (_cursor.isNull(_cursorIndexOfUltravioletRays)) {
          _tmpUltraviolet_rays = null;
        } else {
          _tmpUltraviolet_rays = _cursor.getString(_cursorIndexOfUltravioletRays);
        }
        final String _tmpAir_press;
        if (_cursor.isNull(_cursorIndexOfAirPress)) {
          _tmpAir_press = null;
        } else {
          _tmpAir_press = _cursor.getString(_cursorIndexOfAirPress);
        }
        final String _tmpSun_begin_end;
        if (_cursor.isNull(_cursorIndexOfSunBeginEnd)) {
          _tmpSun_begin_end = null;
        } else {
          _tmpSun_begin_end = _cursor.getString(_cursorIndexOfSunBeginEnd);
        }
        final String _tmpAlarm_list;
        if (_cursor.isNull(_cursorIndexOfAlarmList)) {
          _tmpAlarm_list = null;
        } else {
          _tmpAlarm_list = _cursor.getString(_cursorIndexOfAlarmList);
        }
        final String _tmpIndex;
        if (_cursor.isNull(_cursorIndexOfIndex)) {
          _tmpIndex = null;
        } else {
          _tmpIndex = _cursor.getString(_cursorIndexOfIndex);
        }
        final String _tmpHealth_advice;
        if (_cursor.isNull(_cursorIndexOfHealthAdvice)) {
          _tmpHealth_advice = null;
        } else {
          _tmpHealth_advice = _cursor.getString(_cursorIndexOfHealthAdvice);
        }
        _result = new DailySummaryEntity(_tmpArea_code,_tmpTime,_tmpDay_temperature,_tmpNight_temperature,_tmpMin_temperature,_tmpMax_temperature,_tmpDay_weather,_tmpNight_weather,_tmpDay_wind_direction,_tmpNight_wind_direction,_tmpDay_wind_power,_tmpNight_wind_power,_tmpAqi_detail,_tmpHumidity,_tmpUltraviolet_rays,_tmpAir_press,_tmpSun_begin_end,_tmpAlarm_list,_tmpIndex,_tmpHealth_advice);
      } else {
        // No matching row yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, so neither the cursor nor the pooled query object
      // is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, as every column here is a plain String or long that Room maps without
   * type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
