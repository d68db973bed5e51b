// Stand-in for datatransport's SQLiteEventStore under the name the code uses: its clock, config and
// database, the dropped-event counts and queries run on the database.
package persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import functions.Mapper;

import metrics.DropReason;

import runtime.Clock;

public final class SqlEventStore extends EventStore {
    public Clock clock;
    public Config config;
    private SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public SQLiteDatabase getDb() {
        return database;
    }

    /** Adds the count to the log source's dropped events of that reason. */
    public void recordDroppedEvent(long eventsDroppedCount, DropReason reason, String logSource) {
        SQLiteStatement update = database.compileStatement(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, eventsDroppedCount);
        update.bindString(2, logSource);
        update.bindLong(3, reason.number);
        if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.number);
            values.put("events_dropped_count", eventsDroppedCount);
            database.insert("log_event_dropped", null, values);
        }
    }

    public Object collect(Mapper function) {
        return function.apply(getDatabase());
    }

    public static final class Config {
        public long eventCleanUpAge;
    }
}
