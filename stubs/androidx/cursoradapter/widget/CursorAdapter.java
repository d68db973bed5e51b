// Stand-in for the support library's CursorAdapter, the base of its search suggestions adapter: it
// keeps the cursor that the list shows.
package androidx.cursoradapter.widget;

import android.database.Cursor;

public abstract class CursorAdapter {
    public Cursor mCursor;

    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) return;
        Cursor old = mCursor;
        mCursor = cursor;
        if (old != null) old.close();
    }
}
