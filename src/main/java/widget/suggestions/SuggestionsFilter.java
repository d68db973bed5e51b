/*
 * Filter for a suggestions adapter that must be a SuggestionsCursorHelper, since every method
 * casts to it. Filter runs performFiltering on a worker thread and publishResults on the UI
 * thread. The cursor is queried in the first and swapped into the adapter in the second.
 */
package widget.suggestions;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

import search.SuggestionsCursorHelper;

// Filter that runs suggestion queries through the owning adapter and hands the resulting cursor
// back to it.
public final class SuggestionsFilter extends Filter {
    public CursorAdapter adapter;

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return ((SuggestionsCursorHelper) adapter).convertToString((Cursor) resultValue);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        SuggestionsCursorHelper suggestions = (SuggestionsCursorHelper) this.adapter;
        View anchorView = suggestions.anchorView;
        // A null constraint is treated as an empty query instead of being passed on as null.
        if (constraint == null) {
            constraint = "";
        }
        String query = constraint.toString();
        Cursor cursor = null;
        // Query only when the anchor view and its window are both VISIBLE; otherwise the
        // result is empty.
        if (anchorView.getVisibility() == View.VISIBLE && anchorView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestions.runQuery(suggestions.searchable, query);
                if (cursor != null) {
                    // Calling getCount here makes the cursor do its counting work on the filtering
                    // thread rather than later on the UI thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A query that throws is logged, and the filter falls back to an empty result.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        // A null cursor and a hidden anchor view both produce count 0 with null values.
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }

        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
        Cursor currentCursor = this.adapter.mCursor;
        Object values = filterResults.values;
        // A null result returns early, which keeps the current suggestions on screen. Handing back
        // the same cursor also returns early. Otherwise changeCursor replaces the adapter's cursor
        // and closes the old one.
        if (values == null || values == currentCursor) {
            return;
        }
        ((SuggestionsCursorHelper) this.adapter).changeCursor((Cursor) values);
    }
}
