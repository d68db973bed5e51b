package app.video;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import androidx.media3.decoder.VideoDecoderOutputBuffer;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Draws decoded YUV frames as three luminance textures on units 0, 1 and 2, combined by the shader
 * program.
 */
public final class FfmpegOutputSurface {
    // Interleaved position (x, y) and texture (s, t) coordinates for a four-vertex triangle strip.
    public static final float[] QUAD_ROTATION_0 = {
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f,
    };

    /**
     * Same positions as QUAD_ROTATION_0. Each later table moves the texture corners one step per
     * 90 degrees.
     */
    public static final float[] QUAD_ROTATION_90 = {
            -1f, 1f, 0f, 1f,
            -1f, -1f, 1f, 1f,
            1f, 1f, 0f, 0f,
            1f, -1f, 1f, 0f,
    };

    public static final float[] QUAD_ROTATION_180 = {
            -1f, 1f, 1f, 1f,
            -1f, -1f, 1f, 0f,
            1f, 1f, 0f, 1f,
            1f, -1f, 0f, 0f,
    };

    public static final float[] QUAD_ROTATION_270 = {
            -1f, 1f, 1f, 0f,
            -1f, -1f, 0f, 0f,
            1f, 1f, 1f, 1f,
            1f, -1f, 0f, 1f,
    };

    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EGLConfig eglConfig;
    public int program;
    public final int[] textureIds = new int[3];
    /**
     * -1 means nothing is allocated yet, so the first upload of each plane always takes the
     * glTexImage2D path.
     */
    public final int[] texWidths = {-1, -1, -1};
    public final int[] texHeights = {-1, -1, -1};
    public FloatBuffer vertexBuffer;
    public int positionHandle;
    public int texCoordHandle;
    public int yTexLocation;
    public int uTexLocation;
    public int vTexLocation;
    public int xScaleLocation;
    public int flipLocation;
    public int surfaceWidth;
    public int surfaceHeight;
    public int frameCount;

    // Uploads one YUV plane as a luminance texture, reallocating only when its size changes.
    public final void uploadPlane(ByteBuffer buffer, int textureUnit, int textureId, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Rewind so GL reads the plane from its start whatever earlier reads left behind.
        buffer.position(0);

        // Same size reuses the existing storage; a size change reallocates and records the new
        // size.
        if (texWidths[textureUnit] == width && texHeights[textureUnit] == height) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width,
                    height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
            texWidths[textureUnit] = width;
            texHeights[textureUnit] = height;
        }
    }

    public final void renderFrame(VideoDecoderOutputBuffer outputBuffer, int rotation) throws GlException {
        // configure must have produced a context and surface before any frame is drawn.
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new GlException("render called before configure");
        } else if (outputBuffer.yuvPlanes == null || outputBuffer.yuvStrides == null) {
            throw new GlException("output buffer has no YUV data");
        }

        // The context must be current on this thread before any GL call below.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        int yStride = outputBuffer.yuvStrides[0];
        // The U stride sets the width of both chroma textures, so the V plane is read with the
        // same width.
        int chromaWidth = outputBuffer.yuvStrides[1];

        // Rotations of 90 and 270 swap width and height. At 1920x1080 with rotation 90:
        // renderWidth 1080, renderHeight 1920, chromaHeight 960.
        boolean transposed = rotation == 90 || rotation == 270;
        int renderWidth = transposed ? outputBuffer.height : outputBuffer.width;
        int renderHeight = transposed ? outputBuffer.width : outputBuffer.height;
        // Rounds up for odd heights: 1081 gives 541.
        int chromaHeight = (renderHeight + 1) / 2;

        // surfaceWidth and surfaceHeight must already hold the surface size.
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);

        // Clear to opaque black before drawing.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(program);

        // The Y texture is as wide as the stride, not the frame; the padding past renderWidth is
        // cut off by the x scale.
        uploadPlane(outputBuffer.yuvPlanes[0], 0, textureIds[0], yStride, renderHeight);
        uploadPlane(outputBuffer.yuvPlanes[1], 1, textureIds[1], chromaWidth, chromaHeight);
        uploadPlane(outputBuffer.yuvPlanes[2], 2, textureIds[2], chromaWidth, chromaHeight);

        GLES20.glUniform1i(this.yTexLocation, 0);
        GLES20.glUniform1i(this.uTexLocation, 1);
        GLES20.glUniform1i(this.vTexLocation, 2);

        // The scale is the content-width fraction of the Y texture; 1 when the stride is unknown.
        GLES20.glUniform1f(this.xScaleLocation, yStride > 0 ? (float) renderWidth / yStride : 1);
        // Flip is 1 only when decoderPrivate equals 1.
        GLES20.glUniform1f(this.flipLocation, outputBuffer.decoderPrivate == 1 ? 1 : 0);

        vertexBuffer.position(0);
        // 16-byte stride = 4 floats per vertex: the position is at float 0.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);

        // FloatBuffer positions count floats, so 2 here is the 8-byte offset of the texture
        // coordinates.
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);

        // Enable the vertex attributes
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);

        // Draw the rectangle using 2 triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // A failed swap is only logged; the frame is dropped without an exception.
        if (!EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            Log.w("UxFfmpegOutputSurface", "eglSwapBuffers failed; client may have detached the surface");
        }
    }

    /**
     * Returns the shader id; on a failed compile it deletes the shader and throws GlException
     * unchecked.
     */
    public static int compileShader(int type, String src) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, src);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            // sneakyThrow always throws; the outer throw only marks this path as ending for Java's
            // flow analysis.
            throw sneakyThrow(new GlException((type == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " shader compile failed: " + log));
        }
        return shader;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so it never fails at runtime and the exception passes up unchanged.
        throw (T) thrown;
    }

}
