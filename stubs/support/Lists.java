// Stand-in for the Kotlin stdlib's listOf (kotlin.collections.CollectionsKt) under the name the code uses; hands on to kotlin-stdlib.
package support;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
	public static <T> List<T> listOf(T element) {
		return CollectionsKt.listOf(element);
	}
}
