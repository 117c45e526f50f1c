/*
 * Base wrapper over a possibly null Cursor; subclasses turn the current row into a model through
 * getModel. A null cursor behaves as empty: count and position are 0, moves return false, close
 * does nothing and isClosed is false.
 */
package com.welvelix.common.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Closeable;

public abstract class CursorHolder<T> implements Closeable {
    protected Cursor mCursor;

    public CursorHolder(Cursor cursor) {
        mCursor = cursor;
    }

    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public int getPosition() {
        return mCursor == null ? 0 : mCursor.getPosition();
    }

    @Override
    public void close() {
        if (mCursor == null) {
            return;
        }
        mCursor.close();
    }

    public boolean isClosed() {
        return mCursor != null && mCursor.isClosed();
    }

    public boolean moveToPosition(int position) {
        return mCursor != null && mCursor.moveToPosition(position);
    }

    public boolean moveToNext() {
        return mCursor != null && mCursor.moveToNext();
    }

    public boolean moveToFirst() {
        return mCursor != null && mCursor.moveToFirst();
    }

    public boolean moveToLast() {
        return mCursor != null && mCursor.moveToLast();
    }

    /**
     * Reads _id at the current row. Unlike the other methods it needs a non-null cursor, and it
     * throws IllegalArgumentException if the column is missing.
     */
    public long getId() {
        final int columnIndex = mCursor.getColumnIndex(BaseColumns._ID);
        if(columnIndex < 0){
            throw new IllegalArgumentException("No Column:_id");
        }
        return mCursor.getLong(columnIndex);
    }

    public abstract T getModel();
}
