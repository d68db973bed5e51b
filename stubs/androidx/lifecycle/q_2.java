// Stand-in for androidx.lifecycle's LifecycleOwner under the name the code uses: e() is the owner's
// registry, which is also its lifecycle for code that takes the real LifecycleOwner.
package androidx.lifecycle;

public interface q_2 extends LifecycleOwner {
    s e();

    @Override
    default Lifecycle getLifecycle() {
        return e();
    }
}
