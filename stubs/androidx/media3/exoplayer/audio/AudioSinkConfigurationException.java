// Stand-in for media3's AudioSink.ConfigurationException.
package androidx.media3.exoplayer.audio;

public final class AudioSinkConfigurationException extends Exception {
}
