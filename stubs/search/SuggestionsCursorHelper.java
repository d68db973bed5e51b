// Stand-in for the support library's search-suggestions adapter under the name the code uses: it
// queries the searchable's suggestions provider and turns a row into its query text.
package search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Builds suggestion queries and reads query text from rows.
 */
public class SuggestionsCursorHelper extends CursorAdapter {
    public ContentResolver resolver;
    public View anchorView;
    public SearchableInfo searchable;

    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) return null;
        int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
        // Unlike the support library, falls back to text unconditionally, not only when the
        // searchable rewrites queries from text.
        if (column < 0) column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        return column < 0 ? null : cursor.getString(column);
    }

    public Cursor runQuery(SearchableInfo info, String query) {
        if (info == null || info.getSuggestAuthority() == null) return null;
        Uri.Builder uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(info.getSuggestAuthority());
        if (info.getSuggestPath() != null) uri.appendEncodedPath(info.getSuggestPath());
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = info.getSuggestSelection();
        if (selection != null) return resolver.query(uri.build(), null, selection, new String[] {query}, null);
        uri.appendPath(query);
        return resolver.query(uri.build(), null, null, null, null);
    }
}
