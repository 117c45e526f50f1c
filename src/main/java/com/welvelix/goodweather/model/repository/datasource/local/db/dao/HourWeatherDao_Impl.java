/*
 * Implements HourWeatherDao on a Room database that stores hourly weather rows in the
 * HourWeatherEntity table. The constructor builds three reusable statements: an insert-or-replace
 * adapter, a delete adapter that matches on area_code and time, and a shared delete-by-area
 * statement. Insert and the all-rows query are suspending calls that Room runs off the calling
 * thread. Delete, deleteByAreaCode and the single-row query block the caller and refuse to run
 * inside a suspending transaction. Every read turns cursor rows into HourWeatherEntity objects
 * column by column, mapping SQL NULL to null strings.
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

import com.welvelix.goodweather.model.repository.datasource.local.db.entity.HourWeatherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class HourWeatherDao_Impl implements HourWeatherDao {
  /**
   * Every adapter, shared statement, transaction and cursor below runs through this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HourWeatherEntity> __insertionAdapterOfHourWeatherEntity;

  private final EntityDeletionOrUpdateAdapter<HourWeatherEntity> __deletionAdapterOfHourWeatherEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAreaCode;

  public HourWeatherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHourWeatherEntity = new EntityInsertionAdapter<HourWeatherEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a row whose primary key already exists overwrites the old row
        // instead of failing, so saving the same row twice leaves a single row.
        return "INSERT OR REPLACE INTO `HourWeatherEntity` (`area_code`,`time`,`belong_date_time`,`temperature`,`weather`,`wind_direction`,`wind_power`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HourWeatherEntity value) {
        if (value.getArea_code() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea_code());
        }
        stmt.bindLong(2, value.getTime());
        stmt.bindLong(3, value.getBelong_date_time());
        if (value.getTemperature() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemperature());
        }
        if (value.getWeather() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWeather());
        }
        if (value.getWind_direction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWind_direction());
        }
        if (value.getWind_power() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWind_power());
        }
      }
    };
    this.__deletionAdapterOfHourWeatherEntity = new EntityDeletionOrUpdateAdapter<HourWeatherEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by area_code and time, so the other fields of the entity passed in
        // do not affect which row is removed.
        return "DELETE FROM `HourWeatherEntity` WHERE `area_code` = ? AND `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HourWeatherEntity value) {
        // A null area code binds NULL, and because `= NULL` is never true in SQL, such an entity
        // deletes nothing.
        if (value.getArea_code() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArea_code());
        }
        stmt.bindLong(2, value.getTime());
      }
    };
    // The shared statement is compiled once and handed out through acquire and release, so
    // repeated deleteByAreaCode calls reuse it instead of preparing the SQL again.
    this.__preparedStmtOfDeleteByAreaCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lower-case table name still reaches HourWeatherEntity because SQLite table names are
        // case-insensitive.
        final String _query = "DELETE FROM hourWeatherEntity WHERE area_code = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final HourWeatherEntity hourWeatherEntity,
      Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable inside a transaction on its own executor. The
    // coroutine resumes with Unit once the row is written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHourWeatherEntity.insert(hourWeatherEntity);
          // Unless the transaction is marked successful, endTransaction in the finally block rolls
          // the insert back. An exception from the adapter skips this line, so the write is
          // discarded.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void delete(final HourWeatherEntity hourWeatherEntity) {
    // This is a blocking call, and it throws if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key columns and runs the delete. If no row matches, nothing is
      // removed and no error is raised.
      __deletionAdapterOfHourWeatherEntity.handle(hourWeatherEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAreaCode(final String area_code) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the finally block below so that the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAreaCode.acquire();
    int _argIndex = 1;
    // A null area code binds NULL, and the WHERE clause then matches no rows.
    if (area_code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, area_code);
    }
    __db.beginTransaction();
    try {
      // One statement removes every row for the area. For example, 24 stored hours for one area
      // code go in a single update.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAreaCode.release(_stmt);
    }
  }

  @Override
  public Object getAllHourWeatherByAreaCode(final String area_code,
      Continuation<? super List<HourWeatherEntity>> $completion) {
    final String _sql = "SELECT * FROM hourWeatherEntity WHERE area_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (area_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, area_code);
    }
    // The cancellation signal lets Room abort the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs outside a transaction, on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HourWeatherEntity>>() {
      @Override
      public List<HourWeatherEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // instead of reading the wrong data.
          final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area_code");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfBelongDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_date_time");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_direction");
          final int _cursorIndexOfWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_power");
          // The list is presized to the row count. When no rows match, the result is an empty
          // list, never null.
          final List<HourWeatherEntity> _result = new ArrayList<HourWeatherEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HourWeatherEntity _item;
            final String _tmpArea_code;
            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
              _tmpArea_code = null;
            } else {
              _tmpArea_code = _cursor.getString(_cursorIndexOfAreaCode);
            }
            final long _tmpTime;
            // time and belong_date_time are read without a null check, matching the primitive long
            // fields that the insert always binds.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final long _tmpBelong_date_time;
            _tmpBelong_date_time = _cursor.getLong(_cursorIndexOfBelongDateTime);
            final String _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getString(_cursorIndexOfTemperature);
            }
            final String _tmpWeather;
            if (_cursor.isNull(_cursorIndexOfWeather)) {
              _tmpWeather = null;
            } else {
              _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
            }
            final String _tmpWind_direction;
            if (_cursor.isNull(_cursorIndexOfWindDirection)) {
              _tmpWind_direction = null;
            } else {
              _tmpWind_direction = _cursor.getString(_cursorIndexOfWindDirection);
            }
            final String _tmpWind_power;
            if (_cursor.isNull(_cursorIndexOfWindPower)) {
              _tmpWind_power = null;
            } else {
              _tmpWind_power = _cursor.getString(_cursorIndexOfWindPower);
            }
            _item = new HourWeatherEntity(_tmpArea_code,_tmpTime,_tmpBelong_date_time,_tmpTemperature,_tmpWeather,_tmpWind_direction,_tmpWind_power);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the query object to Room's pool so later queries can reuse it. This
          // happens after the cursor is closed, including on failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public HourWeatherEntity getCurrentHourWeatherByAreaCode(final String area_code,
      final long time) {
    // LIMIT 1 stops at the first row matching both the area code and the exact time value.
    final String _sql = "SELECT * FROM hourWeatherEntity WHERE area_code = ? AND time = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (area_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, area_code);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // The query runs on the calling thread and blocks it until the cursor is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area_code");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfBelongDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_date_time");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_direction");
      final int _cursorIndexOfWindPower = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_power");
      final HourWeatherEntity _result;
      // If moveToFirst returns false, no row matched and the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpArea_code;
        if (_cursor.isNull(_cursorIndexOfAreaCode)) {
          _tmpArea_code = null;
        } else {
          _tmpArea_code = _cursor.getString(_cursorIndexOfAreaCode);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpBelong_date_time;
        _tmpBelong_date_time = _cursor.getLong(_cursorIndexOfBelongDateTime);
        final String _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getString(_cursorIndexOfTemperature);
        }
        final String _tmpWeather;
        if (_cursor.isNull(_cursorIndexOfWeather)) {
          _tmpWeather = null;
        } else {
          _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
        }
        final String _tmpWind_direction;
        if (_cursor.isNull(_cursorIndexOfWindDirection)) {
          _tmpWind_direction = null;
        } else {
          _tmpWind_direction = _cursor.getString(_cursorIndexOfWindDirection);
        }
        final String _tmpWind_power;
        if (_cursor.isNull(_cursorIndexOfWindPower)) {
          _tmpWind_power = null;
        } else {
          _tmpWind_power = _cursor.getString(_cursorIndexOfWindPower);
        }
        _result = new HourWeatherEntity(_tmpArea_code,_tmpTime,_tmpBelong_date_time,_tmpTemperature,_tmpWeather,_tmpWind_direction,_tmpWind_power);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps directly to a String or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
