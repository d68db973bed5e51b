// Stand-in for a view-class mask matcher under the name the code uses.
package masking;

import android.view.View;

public interface ViewMatcher {
    boolean matchesAnyClass(View view);
}
