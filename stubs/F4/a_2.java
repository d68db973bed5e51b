// Stand-in for the Kotlin stdlib's Function0 under the name the code uses: b() is its invoke.
package F4;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
