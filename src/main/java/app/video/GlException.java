package app.video;

import errors.BaseException;

// Thrown when shader compilation or frame rendering fails.
public final class GlException extends BaseException {
    /**
     * Thrown by renderFrame on missing setup or YUV data, and by compileShader.
     */
    public GlException(String msg) {
        super(msg);
    }

    public GlException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
