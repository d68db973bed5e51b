// Stand-in for Guava's Lists.transform under the name the code uses; hands on to Guava.
package collect;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

public final class ListTransforms {
    public static List<Object> transform(Function<Object, Object> function, List<?> list) {
        return Lists.transform((List<Object>) list, function);
    }
}
