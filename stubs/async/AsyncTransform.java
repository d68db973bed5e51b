// Stand-in for Guava's AsyncFunction under the name the code uses.
package async;

import futures.FutureResult;

public interface AsyncTransform {
    FutureResult apply(Object input);
}
