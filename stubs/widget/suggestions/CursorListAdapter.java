// Stand-in for the cursor adapter base of the support library's search suggestions, under the
// name the code uses: it keeps the cursor that the list shows.
package widget.suggestions;

import android.database.Cursor;

public abstract class CursorListAdapter {
    public Cursor currentCursor;

    public void changeCursor(Cursor cursor) {
        if (cursor == currentCursor) return;
        Cursor old = currentCursor;
        currentCursor = cursor;
        if (old != null) old.close();
    }
}
