// Stand-in for media3's VideoDecoderOutputBuffer under the name the code uses: a decoded YUV frame that the native decoder fills.
package androidx.media3.decoder;

import androidx.media3.common.Format;


import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoDecoderOutputBuffer extends DecoderOutputBuffer {
    private final DecoderOutputBuffer.Owner owner;

    public int decoderPrivate;
    public Format format;
    public int mode;
    public int width;
    public int height;
    public int colorspace;
    public ByteBuffer data;
    public ByteBuffer supplementalData;
    public ByteBuffer[] yuvPlanes;
    public int[] yuvStrides;

    public VideoDecoderOutputBuffer(DecoderOutputBuffer.Owner owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }

    public void init(long timeUs, int mode, ByteBuffer supplementalData) {
        this.timeUs = timeUs;
        this.mode = mode;
        this.supplementalData = supplementalData;
    }

    /**
     * Sizes the frame for 4:2:0 YUV with the given strides and slices the three planes out of one
     * direct buffer; called by the native decoder before it copies the planes. Returns false for a
     * size that does not fit an int.
     */
    public boolean initForYuvFrame(int width, int height, int yStride, int uvStride, int colorspace) {
        this.width = width;
        this.height = height;
        this.colorspace = colorspace;
        int uvHeight = (height + 1) / 2;
        long yLength = (long) yStride * height;
        long uvLength = (long) uvStride * uvHeight;
        long size = yLength + 2 * uvLength;
        if (yStride <= 0 || uvStride <= 0 || size > Integer.MAX_VALUE) {
            return false;
        }
        if (data == null || data.capacity() < size) {
            data = ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder());
        } else {
            data.position(0);
            data.limit((int) size);
        }
        if (yuvPlanes == null) {
            yuvPlanes = new ByteBuffer[3];
        }
        data.position(0).limit((int) yLength);
        yuvPlanes[0] = data.slice();
        data.position((int) yLength).limit((int) (yLength + uvLength));
        yuvPlanes[1] = data.slice();
        data.position((int) (yLength + uvLength)).limit((int) size);
        yuvPlanes[2] = data.slice();
        data.position(0).limit((int) size);
        if (yuvStrides == null) {
            yuvStrides = new int[3];
        }
        yuvStrides[0] = yStride;
        yuvStrides[1] = uvStride;
        yuvStrides[2] = uvStride;
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        format = null;
    }
}
