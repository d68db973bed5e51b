// Stand-in for Guava's FutureCallback under the name the code uses; hands on to Guava.
package futures;

public interface FutureCallback extends com.google.common.util.concurrent.FutureCallback<Object> {
}
