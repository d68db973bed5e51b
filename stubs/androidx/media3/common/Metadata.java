// Stand-in for media3's Metadata under the name the code uses.
package androidx.media3.common;

public final class Metadata {
}
