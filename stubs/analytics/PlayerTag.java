// Stand-in for media3's PlayerId under the name the code uses.
package analytics;

public final class PlayerTag {
}
