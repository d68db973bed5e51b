// Stand-in for androidx.lifecycle's LiveData: its value and its observers.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public class LiveData {
    private volatile Object value;
    private final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();

    public Object getValue() {
        return value;
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }
}
