// Stand-in for concurrent-futures' CallbackToFutureAdapter.getFuture under the name the code uses;
// hands on to the CallbackToFutureAdapter stand-in.
package support;

import completer.OptionsResolver;

import concurrent.ListenableFuture;

public final class CallbackFutures {
    public static ListenableFuture create(OptionsResolver resolver) {
        return CallbackToFutureAdapter.getFuture(resolver);
    }
}
