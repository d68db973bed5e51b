// Stand-in for the Kotlin stdlib's Function2 under the name the code uses: f(x, y) is its invoke.
package F4;

import kotlin.jvm.functions.Function2;

public interface p_2 extends Function2<Object, Object, Object> {
    Object f(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return f(first, second);
    }
}
