/*
 * Runs one of three jobs on an AudioSink, chosen by kind: 0 checks for drain, 1 interrupts
 * playback, and any other value sends the "drained" event. In kind 0 the drained task is posted
 * before sendState posts "idle", so on the main handler "drained" reaches listeners before "idle".
 */
package app.audio;

import java.util.Collections;

@SuppressWarnings("Convert2MethodRef")
public final class AudioSinkTask implements Runnable {
    public final int kind;
    public final AudioSink sink;
    public AudioSinkTask(AudioSink sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The queue ran empty after playback started: report a
                // "drained" event and go idle.
                if (sink.playbackStarted && sink.pendingBuffers.isEmpty()) {
                    sink.playbackStarted = false;
                    sink.mainHandler.post(new AudioSinkTask(sink, 2));
                    sink.sendState("idle");
                }
                break;
            case 1:
                // Stops a running playback and reports the interruption.
                if (sink.playing) {
                    sink.stopPlayback();
                    sink.sendState("interrupted");
                }
                break;
            // It reads the sink at run time, so an unsubscribed listener drops the event.
            default:
                var events = sink.eventSink;
                if (events != null) {
                    events.success(Collections.singletonMap("type", "drained"));
                }
                break;
        }
    }
}
