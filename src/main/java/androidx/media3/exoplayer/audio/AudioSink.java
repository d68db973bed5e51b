/*
 * Declares the contract for an audio output: a caller configures it with a format, feeds data
 * through handleBuffer with presentation times, and drives playback with play, pause, flush and
 * playToEndOfStream. Queries report position, buffer size, format support and offload support.
 * Setters pass attributes, session, device, clock, listener, volume and effects to the
 * implementation.
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.AuxEffectInfo;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;

import androidx.media3.exoplayer.analytics.PlayerId;

import java.nio.ByteBuffer;

public interface AudioSink {
    /**
     * Throws AudioSinkConfigurationException when the given format, buffer size and channel array
     * cannot be applied.
     */
    void configure(Format format, int bufferSize, int[] channels) throws AudioSinkConfigurationException;

    void disableTunneling();

    void enableTunnelingV21();

    void flush();

    long getAudioTrackBufferSizeUs();

    long getCurrentPositionUs(boolean sourceEnded);

    AudioOffloadSupport getFormatOffloadSupport(Format format);

    int getFormatSupport(Format format);

    PlaybackParameters getPlaybackParameters();

    /**
     * The boolean result is the only signal back to the caller; failures surface as AudioSinkWriteException.
     */
    boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int count) throws AudioSinkWriteException;

    void handleDiscontinuity();

    boolean hasPendingData();

    boolean isEnded();

    void pause();

    void play();

    void playToEndOfStream();

    void release();

    void reset();

    void setAudioAttributes(AudioAttributes audioAttributes);

    void setAudioOutputProvider(AudioOutputProvider provider);

    void setAudioSessionId(int audioSessionId);

    void setAuxEffectInfo(AuxEffectInfo auxEffectInfo);

    void setClock(Clock clock);

    void setListener(AudioSinkListener listener);

    void setOffloadDelayPadding(int delay, int padding);

    void setOffloadMode(int mode);

    /**
     * The default body does nothing, so implementations that have no use for a stream offset need
     * not override it.
     */
    default void setOutputStreamOffsetUs(long offsetUs) {
    }

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setPlayerId(PlayerId playerId);

    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);

    void setSkipSilenceEnabled(boolean enabled);

    void setVirtualDeviceId(int deviceId);

    void setVolume(float volume);

    boolean supportsFormat(Format format);
}
