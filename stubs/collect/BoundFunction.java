// Stand-in for a function with its first argument bound, under the name the code uses.
package collect;

import com.google.common.base.Function;

import java.util.function.BiFunction;

public final class BoundFunction implements Function<Object, Object> {
    public final BiFunction<Object, Object, Object> function;
    public final Object bound;

    public BoundFunction(BiFunction<Object, Object, Object> function, Object bound) {
        this.function = function;
        this.bound = bound;
    }

    @Override
    public Object apply(Object element) {
        return function.apply(bound, element);
    }
}
