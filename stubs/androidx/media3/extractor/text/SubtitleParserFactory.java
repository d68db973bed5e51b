// Stand-in for media3's SubtitleParser.Factory default under the name the code uses.
package config;

public final class ReaderConfig {
    public static final ReaderConfig DEFAULT = new ReaderConfig();
}
