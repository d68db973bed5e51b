package app.video;

import errors.BaseException;

// Thrown when the FFmpeg decoder or its output surface fails: loading, codec setup, decoding,
// shader compilation or frame rendering.
public final class FfmpegDecoderException extends BaseException {
    /**
     * Thrown by renderFrame on missing setup or YUV data, and by compileShader.
     */
    public FfmpegDecoderException(String msg) {
        super(msg);
    }

    public FfmpegDecoderException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
