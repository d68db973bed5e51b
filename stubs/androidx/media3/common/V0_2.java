// Stand-in for media3's VideoFrameProcessingException under the name the code uses.
package androidx.media3.common;

public class V0_2 extends Exception {
}
