// Stand-in for the Kotlin stdlib's array extensions under the name the code uses; hands on to kotlin-stdlib.
package w4;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class f_2 {
    public static int c(Object[] array, Object element) {
        return ArraysKt.indexOf(array, element);
    }

    public static List d(Object[] array) {
        return ArraysKt.toList(array);
    }
}
