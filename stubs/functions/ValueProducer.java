// Stand-in for the Kotlin stdlib's Function0 under the name the code uses: call() is its invoke.
package functions;

import kotlin.jvm.functions.Function0;

public interface ValueProducer extends Function0<Object> {
    Object call();

    @Override
    default Object invoke() {
        return call();
    }
}
