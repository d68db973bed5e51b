/*
 * Keeps the polling state for one AudioTrack, with the track wrapped in an AudioTimestampWrapper,
 * its sample rate and a listener holder. updateState moves between numbered states and sets how
 * long to wait between timestamp samples in each one.
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;

import androidx.media3.common.C;
import androidx.media3.common.TargetHolder;

public final class AudioTimestampPoller {
    public int state;
    public long initializeSystemTimeUs;
    public long sampleIntervalUs;
    public long lastTimestampSampleTimeUs;
    /**
     * A value of -1 marks that no initial timestamp position is held; entering state 0 restores
     * it.
     */
    public long initialTimestampPositionFrames;
    public long initialTimestampSystemTimeUs;
    public final AudioTimestampWrapper audioTimestamp;
    public final int sampleRate;
    public final TargetHolder listener;

    public AudioTimestampPoller(AudioTrack audioTrack, TargetHolder listener) {
        this.audioTimestamp = new AudioTimestampWrapper(audioTrack);
        this.sampleRate = audioTrack.getSampleRate();
        this.listener = listener;
        // Starting in state 0 resets the tracked values, so no field begins unset.
        updateState(0);
    }

    // Enters the given state and sets the polling interval in microseconds; state 0 also resets the tracked values.
    public final void updateState(int state) {
        this.state = state;
        if (state != 0) {
            if (state != 1) {
                // States 2 and 3 wait 10 s (10,000,000 us) between samples and state 4 waits 0.5
                // s. States 0 and 1 wait 10 ms, and any other value throws.
                if (state == 2 || state == 3) {
                    this.sampleIntervalUs = 10000000L;
                    return;
                } else if (state == 4) {
                    this.sampleIntervalUs = 500000L;
                    return;
                } else {
                    throw new IllegalStateException();
                }
            }
            this.sampleIntervalUs = 10000L;
            return;
        }
        this.lastTimestampSampleTimeUs = 0L;
        this.initialTimestampPositionFrames = -1L;
        this.initialTimestampSystemTimeUs = C.TIME_UNSET;
        // Converts System.nanoTime to microseconds, so 5,000,000,000 ns becomes 5,000,000 us.
        this.initializeSystemTimeUs = System.nanoTime() / 1000;
        this.sampleIntervalUs = 10000L;
    }
}
