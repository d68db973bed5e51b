// Stand-in for a batch holding its two-argument key function under the name the code uses.
package collect;

import java.util.function.BiFunction;

public final class BatchState {
    public BiFunction<Object, Object, Object> keyFunction;
}
