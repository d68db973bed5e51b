// Stand-in for androidx.lifecycle's Observer under the name the code uses: i is its onChanged.
package androidx.lifecycle;

public interface y_2 {
    void i(Object value);
}
