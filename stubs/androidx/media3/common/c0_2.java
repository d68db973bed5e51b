// Stand-in for a media3 holder whose Y is the object it was made for, under the name the code uses.
package androidx.media3.common;

public class c0_2 {
    public Object Y;
}
