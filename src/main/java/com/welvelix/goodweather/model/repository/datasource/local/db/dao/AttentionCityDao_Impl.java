/*
 * Stores and reads saved city records in one SQLite table through Room, mapping each
 * AttentionCityEntity to eleven columns keyed by area_code. The constructor builds three reusable
 * statement helpers that share the database handle: an insert-or-replace adapter, an entity delete
 * adapter and a delete-by-code statement. The insert and both queries are suspend-style methods:
 * they hand a Callable to CoroutinesRoom.execute with the caller's Continuation and return its
 * result object. The two delete methods are blocking, and each wraps its statement in an explicit
 * transaction that ends in a finally block.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvelix.goodweather.model.repository.datasource.local.db.entity.AttentionCityEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AttentionCityDao_Impl implements AttentionCityDao {
    /**
     * Shared by every method here for transactions, statement compilation and queries.
     */
    private final RoomDatabase db;
    /**
     * Deletes by the entity's area_code only, so the other fields of the passed entity do not
     * affect which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<AttentionCityEntity> deletionAdapter;
    /**
     * Compiled once and reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement deleteByUserIdStatement;
    /**
     * Writes a whole entity; if a row with the same key already exists, it is replaced instead of
     * failing.
     */
    private final EntityInsertionAdapter<AttentionCityEntity> insertionAdapter;

    public AttentionCityDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // bind fills the eleven placeholders in the same order as the column list in createQuery,
        // so adding or reordering a column means changing both together.
        this.insertionAdapter = new EntityInsertionAdapter<AttentionCityEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AttentionCityEntity` (`area_code`,`province`,`city`,`area`,`area_id`,`city_level`,`longitude`,`latitude`,`altitude`,`timezone`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AttentionCityEntity value) {
                // Each nullable String field is bound as SQL NULL when absent, because bindString
                // does not accept null.
                if (value.getArea_code() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getArea_code());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCity());
                }
                if (value.getArea() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getArea());
                }
                if (value.getArea_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getArea_id());
                }
                if (value.getCity_level() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCity_level());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLatitude());
                }
                if (value.getAltitude() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAltitude());
                }
                if (value.getTimezone() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTimezone());
                }
                // insert_time is read as a primitive long, so it always binds a number and never
                // NULL.
                stmt.bindLong(11, value.getInsert_time());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AttentionCityEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AttentionCityEntity` WHERE `area_code` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AttentionCityEntity value) {
                // With a null area_code, the WHERE clause compares against NULL, which matches no
                // row, so nothing is deleted.
                if (value.getArea_code() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getArea_code());
                }
            }
        };
        this.deleteByUserIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite matches table names without regard to case, so this lowercase name
                // reaches the same table as the quoted name used by the adapters.
                return "DELETE FROM attentionCityEntity WHERE area_code = ?";
            }
        };
    }

    @Override
    public Object insert(final AttentionCityEntity attentionCityEntity, Continuation<? super Unit> continuation) {
        // Passing true runs the Callable on Room's transaction executor; the Callable still opens
        // its own transaction so the write commits or rolls back as a unit.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                AttentionCityDao_Impl.this.db.beginTransaction();
                try {
                    AttentionCityDao_Impl.this.insertionAdapter.insert(attentionCityEntity);
                    // Without this mark, endTransaction in the finally block rolls the insert
                    // back, and that includes the case where insert throws.
                    AttentionCityDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AttentionCityDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void delete(AttentionCityEntity attentionCityEntity) {
        // Room throws here if this blocking call is made while a suspending transaction is active,
        // which stops it from blocking that transaction.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle binds the entity's area_code into the DELETE and runs it; a missing row
            // simply deletes nothing.
            this.deletionAdapter.handle(attentionCityEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteByUserId(String str) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement must be released in the finally below; otherwise it stays checked
        // out and later calls have to compile a fresh statement.
        SupportSQLiteStatement acquire = this.deleteByUserIdStatement.acquire();
        // Same null rule as the delete adapter: a null argument binds NULL and removes no row.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.db.beginTransaction();
        try {
            // Returns the number of rows deleted, but this method discards it.
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByUserIdStatement.release(acquire);
        }
    }

    @Override
    public Object getAllAttentionCities(Continuation<? super List<AttentionCityEntity>> continuation) {
        // The query object is acquired from Room's pool with zero arguments and is released after
        // one run, so each call builds its own.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM attentionCityEntity", 0);
        // false keeps the read off the transaction executor; the cancellation signal lets the read
        // be abandoned if the caller's coroutine is cancelled.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<AttentionCityEntity>>() {
            @Override
            public List<AttentionCityEntity> call() throws Exception {
                Cursor query = DBUtil.query(AttentionCityDao_Impl.this.db, acquire, false, null);
                try {
                    // Column positions are looked up once by name before the loop; if a column is
                    // missing, this throws instead of reading the wrong field.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "area_code");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "province");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "city");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "area");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "area_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "city_level");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "altitude");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "timezone");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "insert_time");
                    // Presized to the row count; with no rows the method returns an empty list,
                    // never null.
                    ArrayList<AttentionCityEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Arguments follow the entity constructor's order, which matches the order
                        // of the index lookups above; each String column turns SQL NULL into Java
                        // null.
                        arrayList.add(new AttentionCityEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getLong(columnIndexOrThrow11)));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor and returning the query to the pool happen even when
                    // mapping throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findAttentionCityByAreaCode(String str, Continuation<? super AttentionCityEntity> continuation) {
        // LIMIT 1 makes the method return at most one entity even if several rows share the code.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM attentionCityEntity WHERE area_code = ? LIMIT 1", 1);
        // A null code compares as NULL and finds nothing, so the method then returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<AttentionCityEntity>() {
            @Override
            public AttentionCityEntity call() throws Exception {
                Cursor query = DBUtil.query(AttentionCityDao_Impl.this.db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "area_code");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "province");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "city");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "area");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "area_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "city_level");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "altitude");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "timezone");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "insert_time");
                    // Stays null when moveToFirst finds no row, and that null is the result for a
                    // missing city.
                    AttentionCityEntity attentionCityEntity = null;
                    String string = null;
                    if (query.moveToFirst()) {
                        String string2 = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string3 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string4 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        String string5 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        String string6 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        String string7 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        String string8 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        String string9 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                        String string10 = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                        // The variable declared above is reused for timezone and is assigned only
                        // when the column is not NULL.
                        if (!query.isNull(columnIndexOrThrow10)) {
                            string = query.getString(columnIndexOrThrow10);
                        }
                        attentionCityEntity = new AttentionCityEntity(string2, string3, string4, string5, string6, string7, string8, string9, string10, string, query.getLong(columnIndexOrThrow11));
                    }
                    return attentionCityEntity;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because every column maps straight to a String or a long, so no type
     * converter is required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
