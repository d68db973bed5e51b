// Stand-in for the Flutter embedding's ViewUtils (an embedding internal): its ViewVisitor, whose run
// tests one view.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }
}
