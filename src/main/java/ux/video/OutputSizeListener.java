package ux.video;

import app.output.OutputSink;

/**
 * The app's own merged callback: kind selects the job, target is its one argument.
 */
public final class OutputSizeListener implements OutputSink {
    public final int kind;
    public final Object target;

    public OutputSizeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onOutputSize(int width, int height) {
        switch (kind) {
            case 2 -> {
                // The Flutter texture gets buffers of the video's size, so the compositor's
                // window surface on it draws at full resolution.
                VideoPlayer player = (VideoPlayer) target;
                player.textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
            }
            default -> throw new IllegalStateException("OutputSizeListener kind " + kind);
        }
    }
}
