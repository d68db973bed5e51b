package widget.suggestions;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import search.SuggestionsCursorHelper;

// Filter that runs suggestion queries through the owning adapter and hands the resulting cursor
// back to it.
public final class SuggestionsFilter extends Filter {
    public CursorListAdapter adapter;

    @Override
    public final CharSequence convertResultToString(Object obj) {
        CursorListAdapter adapter = this.adapter;
        Cursor cursor = (Cursor) obj;
        return ((SuggestionsCursorHelper) adapter).convertToString(cursor);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsCursorHelper sguestionsAdapter = (SuggestionsCursorHelper) this.adapter;
        View anchorView = sguestionsAdapter.anchorView;
        // A null constraint is queried as an empty string.
        if (charSequence == null) {
            charSequence = "";
        }
        String query = charSequence.toString();
        Cursor cursor = null;
        // Query only when the anchor view and its window are both VISIBLE (0); otherwise the
        // result is empty.
        if (anchorView.getVisibility() == 0 && anchorView.getWindowVisibility() == 0) {
            try {
                cursor = sguestionsAdapter.runQuery(sguestionsAdapter.searchable, query);
                if (cursor != null) {
                    // Calling getCount() here makes the cursor do its work inside the try, on the
                    // filtering thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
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
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        Cursor currentCursor = this.adapter.currentCursor;
        Object obj = filterResults.values;
        // Null results and the cursor already shown are ignored, so a skipped or failed query
        // keeps the current cursor.
        if (obj == null || obj == currentCursor) {
            return;
        }
        Cursor newCursor = (Cursor)obj;
        ((SuggestionsCursorHelper)this.adapter).changeCursor(newCursor);
    }
}
