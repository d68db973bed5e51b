// Stand-in for media3's FlagSet under the name the code uses: a set of int flags.
package androidx.media3.common;

public final class FlagSet {
}
