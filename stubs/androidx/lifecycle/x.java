// Stand-in for androidx.lifecycle's LiveData under the name the code uses: c = getValue, h = removeObserver.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public class x {
    private volatile Object value;
    private final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();

    public Object c() {
        return value;
    }

    public void h(Object observer) {
        observers.remove(observer);
    }
}
