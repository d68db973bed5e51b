/*
 * Forwards an offloaded AudioTrack's stream events to the listeners of the OffloadAudioOutput in
 * the holder's target: data requests and tear-downs both send IndexedAction(29), and presentation
 * end sends IndexedCallbacks(0).
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;

import common.IndexedAction;
import common.TransportContextBuilder;

/**
 * No callback changes state here; each one posts work through OffloadAudioOutput's listeners.
 */
public final class OffloadStreamEventCallback extends AudioTrack.StreamEventCallback {
    /**
     * Its target is cast to OffloadAudioOutput in every callback, so it must hold one before the
     * track reports events.
     */
    public final TransportContextBuilder sinkHolder;

    public OffloadStreamEventCallback(TransportContextBuilder holder) {
        this.sinkHolder = holder;
    }

    @Override
    public final void onDataRequest(AudioTrack audioTrack, int size) {
        ((OffloadAudioOutput) this.sinkHolder.target).listeners.sendEvent(-1, new IndexedAction(29));
    }

    /**
     * IndexedCallbacks kind 0 sets the ended flag only on a sink whose current offload listener
     * receives it.
     */
    @Override
    public final void onPresentationEnded(AudioTrack audioTrack) {
        ((OffloadAudioOutput) this.sinkHolder.target).listeners.sendEvent(-1, new IndexedCallbacks(0));
    }

    @Override
    public final void onTearDown(AudioTrack audioTrack) {
        ((OffloadAudioOutput) this.sinkHolder.target).listeners.sendEvent(-1, new IndexedAction(29));
    }
}
