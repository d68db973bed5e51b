// Stand-in for media3's ParsableByteArray under the name the code uses: its data (a), position (b)
// and limit (c).
package androidx.media3.common.util;

public final class z_2 {
    public byte[] a;
    public int b;
    public int c;

    public z_2(byte[] data) {
        this.a = data;
        this.c = data.length;
    }

    /** bytesLeft. */
    public int a() {
        return c - b;
    }

    /** readUnsignedByte. */
    public int A() {
        return a[b++] & 0xFF;
    }

    /** readInt (big-endian). */
    public int m() {
        int value = (a[b] & 0xFF) << 24 | (a[b + 1] & 0xFF) << 16 | (a[b + 2] & 0xFF) << 8 | (a[b + 3] & 0xFF);
        b += 4;
        return value;
    }

    /** readBytes. */
    public void k(byte[] buffer, int offset, int length) {
        System.arraycopy(a, b, buffer, offset, length);
        b += length;
    }

    /** readString. */
    public String y(int length, java.nio.charset.Charset charset) {
        String value = new String(a, b, length, charset);
        b += length;
        return value;
    }

    /** setPosition. */
    public void N(int position) {
        if (position < 0 || position > c) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + c);
        }
        b = position;
    }

    /** skipBytes. */
    public void O(int count) {
        N(b + count);
    }
}
