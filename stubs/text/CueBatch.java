// Stand-in for media3's CueGroup under the name the code uses.
package text;

public final class CueBatch {
}
