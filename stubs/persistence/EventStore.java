// Stand-in for datatransport's SQLiteEventStore (its database and cursor helper) under the name the
// code uses.
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import capture.CursorHandler;

public abstract class EventStore implements EventStorage {
    public abstract SQLiteDatabase getDb();

    /** Hands the cursor to the handler and closes it afterwards. */
    public static Object withCursor(Cursor cursor, CursorHandler handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
