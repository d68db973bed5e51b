// Stand-in for datatransport's SQLiteEventStore: its clock, config and database, the dropped-event
// counts, a cursor helper and queries run on the database.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.time.Clock;

public final class SQLiteEventStore implements EventStore {
    public Clock clock;
    public Config config;
    private SQLiteDatabase database;

    public SQLiteDatabase getDb() {
        return database;
    }

    /** Hands the cursor to the handler and closes it afterwards. */
    public static Object tryWithCursor(Cursor cursor, DroppedEventsReader handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Adds the count to the log source's dropped events of that reason. */
    public void recordLogEventDropped(long eventsDroppedCount, LogEventDropped.Reason reason, String logSource) {
        SQLiteStatement update = database.compileStatement(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, eventsDroppedCount);
        update.bindString(2, logSource);
        update.bindLong(3, reason.getNumber());
        if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.getNumber());
            values.put("events_dropped_count", eventsDroppedCount);
            database.insert("log_event_dropped", null, values);
        }
    }

    public Object collect(Function function) {
        return function.apply(getDb());
    }

    /** A one-argument function run on the store's database. */
    public interface Function {
        Object apply(Object input);
    }

    public static final class Config {
        public long eventCleanUpAge;
    }
}
