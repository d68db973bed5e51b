// Stand-in for media3's Consumer under the name the code uses.
package androidx.media3.common.util;

public interface i_2 {
    void accept(Object value);
}
