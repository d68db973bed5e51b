// Stand-in for the Kotlin stdlib's listOf under the name the code uses; hands on to kotlin-stdlib.
package support;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PermissionUtils {
    /** listOf(element). */
    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }
}
