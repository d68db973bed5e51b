// Stand-in for the Kotlin stdlib's listOf(element) under the name the code uses; hands on to kotlin-stdlib.
package E2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PermissionUtils {
    public static List toList(Object element) {
        return CollectionsKt.listOf(element);
    }
}
