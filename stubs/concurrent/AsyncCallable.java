// Stand-in for Guava's AsyncCallable under the name the code uses; hands on to Guava.
package concurrent;

import java.io.IOException;

import org.json.JSONException;

public interface AsyncCallable extends com.google.common.util.concurrent.AsyncCallable<Object> {
    @Override
    ListenableFuture call() throws IOException, JSONException;
}
