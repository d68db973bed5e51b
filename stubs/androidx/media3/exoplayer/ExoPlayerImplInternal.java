// Stand-in for media3's ExoPlayerImplInternal under the name the code uses: the playback thread. It reads the media item's MP4, enables the video renderer that takes its format and has it render frames to the video output.
package androidx.media3.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.container.Mp4Movie;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ExoPlayerImplInternal implements Handler.Callback {
    public static final int MSG_SET_REPEAT_MODE = 11;
    public static final int MSG_SET_VOLUME = 32;
    static final int MSG_PREPARE = 100;
    static final int MSG_SET_VIDEO_OUTPUT = 101;
    static final int MSG_SEEK_TO = 102;
    static final int MSG_RELEASE = 103;

    public final SystemHandlerWrapper handler;
    private final HandlerThread thread;
    private final ExoPlayerImpl player;
    private final BaseRenderer[] renderers;
    private BaseRenderer videoRenderer;
    private SampleStream videoStream;
    private Surface output;
    private boolean prepared;
    private boolean failed;
    private long positionUs;
    public int repeatMode;
    public float volume = 1f;

    ExoPlayerImplInternal(ExoPlayerImpl player, BaseRenderer[] renderers) {
        this.player = player;
        this.renderers = renderers;
        this.thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        this.handler = new SystemHandlerWrapper(new Handler(thread.getLooper(), this));
    }

    void send(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case MSG_SET_REPEAT_MODE -> repeatMode = message.arg1;
                case MSG_SET_VOLUME -> volume = (Float) message.obj;
                case MSG_PREPARE -> prepare((MediaItem) message.obj);
                case MSG_SET_VIDEO_OUTPUT -> setVideoOutput((Surface) message.obj);
                case MSG_SEEK_TO -> seekTo((Long) message.obj);
                case MSG_RELEASE -> release();
                default -> {
                    return false;
                }
            }
        } catch (PlaybackException e) {
            failed = true;
            player.appHandler.post(() -> player.onPlaybackError(e));
        }
        return true;
    }

    private void prepare(MediaItem item) throws PlaybackException {
        Uri uri = item.localConfiguration.uri;
        // Only local files are read, and a URI with another scheme is taken as a path, where
        // media3 loads any URI through a data source.
        File file = new File(uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        if (!file.isFile()) {
            throw new PlaybackException("no file at " + uri, new FileNotFoundException(uri.toString()),
                    PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND);
        }
        Mp4Movie movie;
        try {
            movie = Mp4Movie.read(file);
        } catch (Mp4Movie.MalformedException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED);
        } catch (IOException e) {
            throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        }
        Mp4Movie.Track video = movie.videoTrack();
        if (video != null) {
            Format format = video.format();
            for (BaseRenderer renderer : renderers) {
                if (renderer.supportsFormat(format) == BaseRenderer.FORMAT_HANDLED) {
                    videoRenderer = renderer;
                    break;
                }
            }
            if (videoRenderer == null) {
                // As in media3, a track no renderer takes is left out; the rest plays without it.
                Log.w("ExoPlayerImplInternal", "no renderer for " + format);
            } else {
                try {
                    videoStream = new SampleStream(file, video);
                } catch (IOException e) {
                    throw new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
                }
                videoRenderer.handleMessage(BaseRenderer.MSG_SET_VIDEO_OUTPUT, output);
                videoRenderer.enable(format);
            }
        }
        prepared = true;
        long durationUs = movie.durationUs;
        player.appHandler.post(() -> player.onPrepared(durationUs));
        renderFrameAt(0);
    }

    private void setVideoOutput(Surface surface) throws PlaybackException {
        output = surface;
        if (videoRenderer != null) {
            videoRenderer.handleMessage(BaseRenderer.MSG_SET_VIDEO_OUTPUT, surface);
        }
        if (prepared) renderFrameAt(positionUs);
    }

    private void seekTo(long positionMs) throws PlaybackException {
        positionUs = positionMs * 1000;
        if (!prepared) return;
        renderFrameAt(positionUs);
    }

    private void renderFrameAt(long positionUs) throws PlaybackException {
        if (failed || videoRenderer == null || output == null) return;
        videoRenderer.resetPosition();
        videoStream.seekTo(positionUs);
        // Renders the one frame at this position; the stub has no render loop, so frames do not
        // advance while playing, unlike media3, which keeps rendering as the clock runs.
        videoRenderer.renderFrameAt(videoStream, positionUs);
    }

    private void release() {
        for (BaseRenderer renderer : renderers) renderer.disable();
        if (videoStream != null) videoStream.close();
        thread.quitSafely();
    }
}
