// Stand-in for media3's PlaybackException under the name the code uses.
package androidx.media3.common;

public class a0_2 extends Exception {
    public final int errorCode;

    public a0_2(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
