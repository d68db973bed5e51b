// Stand-in for the Kotlin stdlib's Function1 under the name the code uses: a(x) is its invoke.
package F4;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1<Object, Object> {
    Object a(Object value);

    @Override
    default Object invoke(Object value) {
        return a(value);
    }
}
