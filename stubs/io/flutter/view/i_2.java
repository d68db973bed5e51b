// Stand-in for a Flutter accessibility view predicate (an embedding internal) under the name the code
// uses: d tests one view.
package io.flutter.view;

import android.view.View;

public interface i_2 {
    boolean d(View view);
}
