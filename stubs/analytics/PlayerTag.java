// Stand-in for media3's PlayerId under the name the code uses.
package analytics;

public final class PlayerTag {
    public final String name;

    public PlayerTag(String name) {
        this.name = name;
    }
}
