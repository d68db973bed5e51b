/*
 * Draws decoded planar YUV frames onto an Android Surface with OpenGL ES 2.0, doing the YUV-to-RGB
 * conversion in a fragment shader. configure must run first. It binds an EGL display, context and
 * window surface to the given Surface, builds the shader program and three luminance textures, and
 * stores every handle in the public fields. renderFrame reads those fields on each call: it
 * uploads the Y, U and V planes through uploadPlane into texture units 0 to 2, writes the quad
 * chosen by quadFor into the shared vertex buffer, draws it and swaps buffers. release deletes the
 * objects, resets the fields, and so allows configure to run again.
 */
package app.video;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import androidx.media3.decoder.VideoDecoderOutputBuffer;

import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FfmpegOutputSurface {
    // Interleaved position (x, y) and texture (s, t) coordinates for a four-vertex triangle strip.
    public static final float[] QUAD_ROTATION_0 = {
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f,
    };

    /**
     * Vertex positions are the same as QUAD_ROTATION_0; only the texture corners move. The
     * screen's top-left vertex samples (0,1), the image's bottom-left, and the top-right samples
     * (0,0), so the image's left column runs along the top edge.
     */
    public static final float[] QUAD_ROTATION_90 = {
            -1f, 1f, 0f, 1f,
            -1f, -1f, 1f, 1f,
            1f, 1f, 0f, 0f,
            1f, -1f, 1f, 0f,
    };

    /**
     * Each vertex samples the diagonally opposite texture corner, for example top-left (-1,1)
     * reads (1,1), so the image shows upside down and mirrored left to right.
     */
    public static final float[] QUAD_ROTATION_180 = {
            -1f, 1f, 1f, 1f,
            -1f, -1f, 1f, 0f,
            1f, 1f, 0f, 1f,
            1f, -1f, 0f, 0f,
    };

    /**
     * The top-left vertex samples (1,0), the image's top-right, and the top-right vertex samples
     * (1,1), so the image's right column runs along the top edge. This is the opposite quarter
     * turn to QUAD_ROTATION_90.
     */
    public static final float[] QUAD_ROTATION_270 = {
            -1f, 1f, 1f, 0f,
            -1f, -1f, 0f, 0f,
            1f, 1f, 1f, 1f,
            1f, -1f, 0f, 1f,
    };

    /**
     * These start as the EGL "none" sentinels, and release sets them back to those values.
     * renderFrame compares the context and surface against the sentinels to detect a missing
     * configure.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EGLConfig eglConfig;
    /**
     * Zero means no program exists. configure resets it to 0 when linking fails, and release skips
     * the delete when it is 0.
     */
    public int program;
    /**
     * Holds one texture per plane, and the array index is also the texture unit: Y is 0, U is 1
     * and V is 2. A zero in slot 0 tells release that no textures were generated.
     */
    public final int[] textureIds = new int[3];
    /**
     * A value of -1 matches no real size. The first upload after configure therefore allocates
     * storage with glTexImage2D instead of updating it in place.
     */
    public final int[] texWidths = {-1, -1, -1};
    public final int[] texHeights = {-1, -1, -1};
    /**
     * Direct, native-order buffer of 16 floats (4 vertices × x, y, s, t). Each frame rewrites it
     * and points both vertex attributes into it.
     */
    public FloatBuffer vertexBuffer;
    public int positionHandle;
    public int texCoordHandle;
    public int yTexLocation;
    public int uTexLocation;
    public int vTexLocation;
    public int xScaleLocation;
    public int flipLocation;
    /**
     * Both values are queried once in configure and used as the viewport for every frame.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public int frameCount;

    // Uploads one YUV plane as a luminance texture, reallocating only when its size changes.
    public final void uploadPlane(ByteBuffer buffer, int textureUnit, int textureId, int width, int height) {
        // The texture must be bound on its unit before the upload, because glTexImage2D and
        // glTexSubImage2D act on the currently bound texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Rewinding makes GL read from the plane's first byte, wherever an earlier reader left the
        // position.
        buffer.position(0);

        // When the size matches the last upload, the pixels are replaced in place and the existing
        // storage is kept. A size change, or the -1 start value, takes the else branch.
        if (texWidths[textureUnit] == width && texHeights[textureUnit] == height) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width,
                    height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
            // The recorded size is what the next call for this unit compares against.
            texWidths[textureUnit] = width;
            texHeights[textureUnit] = height;
        }
    }

    /**
     * Fails with FfmpegDecoderException when configure has not produced a context and surface, or
     * when the buffer has no planes or strides. Otherwise it draws one frame and presents it.
     */
    public final void renderFrame(VideoDecoderOutputBuffer outputBuffer, int rotation) throws FfmpegDecoderException {
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new FfmpegDecoderException("render called before configure");
        } else if (outputBuffer.yuvPlanes == null || outputBuffer.yuvStrides == null) {
            throw new FfmpegDecoderException("output buffer has no YUV data");
        }

        // The context is made current again for each frame, so the GL calls below target this
        // surface on the calling thread.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        // The Y texture is uploaded at the full stride, padding included. The shader's uXScale
        // later hides the padding.
        int yStride = outputBuffer.yuvStrides[0];
        // The U stride is used as the texture width for both chroma planes, so the V plane is
        // uploaded with it as well.
        int chromaWidth = outputBuffer.yuvStrides[1];

        // Rotation only turns the quad's texture corners (QUAD_ROTATION_*); the planes keep the
        // decoded size.
        int renderWidth = outputBuffer.width;
        int renderHeight = outputBuffer.height;
        // Chroma height rounds up, for example 1080 → 540 and 1081 → 541, so an odd last luma row
        // still has a chroma row.
        int chromaHeight = (renderHeight + 1) / 2;

        // The viewport covers the whole surface, so the frame is stretched to the surface size
        // whatever its aspect ratio.
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);

        // Clear to opaque black before drawing.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The program must be in use before the glUniform calls below, because uniforms are set on
        // the current program.
        GLES20.glUseProgram(program);

        // The plane index, texture unit and textureIds slot are the same number for each plane.
        // This keeps the sampler bindings below correct.
        uploadPlane(outputBuffer.yuvPlanes[0], 0, textureIds[0], yStride, renderHeight);
        uploadPlane(outputBuffer.yuvPlanes[1], 1, textureIds[1], chromaWidth, chromaHeight);
        uploadPlane(outputBuffer.yuvPlanes[2], 2, textureIds[2], chromaWidth, chromaHeight);

        // Each sampler uniform takes a texture unit number. Unit 0 holds Y, unit 1 holds U and
        // unit 2 holds V.
        GLES20.glUniform1i(this.yTexLocation, 0);
        GLES20.glUniform1i(this.uTexLocation, 1);
        GLES20.glUniform1i(this.vTexLocation, 2);

        // The scale is the content-width fraction of the Y texture; 1 when the stride is unknown.
        GLES20.glUniform1f(this.xScaleLocation, yStride > 0 ? (float) renderWidth / yStride : 1);
        // Only a decoderPrivate value of exactly 1 turns on the flip. Any other value leaves the
        // image upright.
        GLES20.glUniform1f(this.flipLocation, outputBuffer.decoderPrivate == 1 ? 1 : 0);

        // The chosen quad is copied in from index 0, then the buffer is rewound so the position
        // pointer starts at the first vertex's x.
        vertexBuffer.position(0);
        vertexBuffer.put(quadFor(rotation));
        vertexBuffer.position(0);
        // The stride of 16 bytes equals four floats per vertex. The position attribute reads the
        // first two floats of each group.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);

        // Position 2 offsets the pointer by two floats (8 bytes), so the texture coordinate
        // attribute reads s and t from each group.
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

        // A failed swap is only logged, so the next frame is still attempted.
        if (!EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            Log.w("UxFfmpegOutputSurface", "eglSwapBuffers failed; client may have detached the surface");
        }
    }

    /**
     * Only 90, 180 and 270 select a rotated quad. Any other value, including negative numbers and
     * 360, gets the unrotated one. The shared static array itself is returned, so writing into it
     * would change every later frame.
     */
    public static float[] quadFor(int rotation) {
        switch (rotation) {
            case 90:
                return QUAD_ROTATION_90;
            case 180:
                return QUAD_ROTATION_180;
            case 270:
                return QUAD_ROTATION_270;
            default:
                return QUAD_ROTATION_0;
        }
    }

    /**
     * Passes the clip-space position and texture coordinate through unchanged. The full-screen
     * quad needs no transform matrix.
     */
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    // BT.601 limited-range YUV to RGB; uXScale cuts off the stride padding, uFlip turns the image
    // upside down.
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "uniform float uXScale;\n"
            + "uniform float uFlip;\n"
            + "void main() {\n"
            + "  vec2 tc = vec2(vTexCoord.x * uXScale, mix(vTexCoord.y, 1.0 - vTexCoord.y, uFlip));\n"
            + "  float y = 1.1643 * (texture2D(yTex, tc).r - 0.0625);\n"
            + "  float u = texture2D(uTex, tc).r - 0.5;\n"
            + "  float v = texture2D(vTex, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.8129 * v, y + 2.017 * u, 1.0);\n"
            + "}\n";

    /**
     * Makes an EGL context and a window surface on the given Surface current on this thread, and
     * builds the program, the three plane textures and the quad; renderFrame needs it first.
     */
    public final void configure(Surface surface) throws FfmpegDecoderException {
        // Any failure below throws but leaves the fields already set in place. release checks each
        // field separately, so it can undo whatever part completed.
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == null || eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
            throw new FfmpegDecoderException("eglGetDisplay failed");
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        // Nothing reads them afterwards.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new FfmpegDecoderException("eglInitialize failed");
        }
        // Asks for at most one config with 8-bit RGBA that supports ES 2 on window surfaces. A
        // count of 0 means no match, even when the call itself returns true.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE};
        if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new FfmpegDecoderException("eglChooseConfig failed");
        }
        eglConfig = configs[0];
        // Creates an ES 2 context that shares no objects with any other context.
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A null result is normalised to the sentinel, so release and renderFrame treat the
        // context as absent.
        if (eglContext == null || eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            eglContext = EGL14.EGL_NO_CONTEXT;
            throw new FfmpegDecoderException("eglCreateContext failed");
        }
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, new int[] {EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            eglSurface = EGL14.EGL_NO_SURFACE;
            throw new FfmpegDecoderException("eglCreateWindowSurface failed");
        }
        // From here on the context is current on the calling thread, so the shader, texture and
        // buffer setup below lands in it.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new FfmpegDecoderException("eglMakeCurrent failed");
        }
        // One scratch array is reused for both queries. Each value is copied out before the next
        // query overwrites it.
        int[] size = new int[1];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, size, 0);
        surfaceWidth = size[0];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, size, 0);
        surfaceHeight = size[0];

        // compileShader throws unchecked on a compile error, so the failure leaves configure
        // without reaching the link.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The shaders are deleted right after linking. Attached shaders are only flagged for
        // deletion and are freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // On a link error the program is deleted and reset to 0, so release will not delete it a
        // second time.
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = 0;
            throw new FfmpegDecoderException("Program link failed: " + log);
        }
        // Locations are looked up by the names in the shader sources. A name that is not an active
        // variable yields -1.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        yTexLocation = GLES20.glGetUniformLocation(program, "yTex");
        uTexLocation = GLES20.glGetUniformLocation(program, "uTex");
        vTexLocation = GLES20.glGetUniformLocation(program, "vTex");
        xScaleLocation = GLES20.glGetUniformLocation(program, "uXScale");
        flipLocation = GLES20.glGetUniformLocation(program, "uFlip");

        // Sets linear filtering and edge clamping on each texture. It also resets the cached
        // sizes, so a reconfigure reallocates storage on the first upload.
        GLES20.glGenTextures(3, textureIds, 0);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            texWidths[i] = -1;
            texHeights[i] = -1;
        }
        // Plane rows are tightly packed bytes.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // 16 floats × 4 bytes gives a 64-byte buffer. Native byte order matches what GL expects
        // for client-side vertex arrays.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_ROTATION_0.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The buffer starts with the unrotated quad, and renderFrame overwrites it with the chosen
        // rotation on every frame.
        vertexBuffer.put(QUAD_ROTATION_0).position(0);
    }

    /** Frees what configure made; safe after a partial configure and more than once. */
    public final void release() {
        // EGL teardown runs only when a display was obtained. Without a display, only the field
        // resets at the end are done.
        if (eglDisplay != null && !eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
            // GL objects can only be deleted with their context current, so this part needs both
            // the context and the surface to exist.
            if (eglContext != null && !eglContext.equals(EGL14.EGL_NO_CONTEXT) && eglSurface != null
                    && !eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                // A nonzero first id shows that glGenTextures ran in configure.
                if (textureIds[0] != 0) {
                    GLES20.glDeleteTextures(3, textureIds, 0);
                }
                if (program != 0) {
                    GLES20.glDeleteProgram(program);
                }
            }
            // The context is unbound from this thread before the surface and context are
            // destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != null && !eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null && !eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            // The display is shared with the compositor in this process, so it is not terminated.
            EGL14.eglReleaseThread();
        }
        // Resetting everything means a repeated release does no EGL work, and configure starts
        // from the sentinels.
        java.util.Arrays.fill(textureIds, 0);
        program = 0;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        frameCount = 0;
    }

    /**
     * Returns the shader id; on a failed compile it deletes the shader and throws FfmpegDecoderException
     * unchecked.
     */
    public static int compileShader(int type, String src) {
        // The returned id belongs to the caller. configure deletes both shaders after linking
        // them.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, src);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            // sneakyThrow's return type lets the compiler accept "throw sneakyThrow(...)". The
            // method itself throws, so the exception passes up through configure even though
            // compileShader declares no checked exceptions.
            throw sneakyThrow(new FfmpegDecoderException((type == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " shader compile failed: " + log));
        }
        return shader;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so this cast does no runtime check. The original exception
        // object is thrown unchanged.
        throw (T) thrown;
    }

}
