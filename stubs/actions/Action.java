// Stand-in for CameraX's merged FutureCallbacks under the name the code uses: kind 20 watches an
// end-of-stream input buffer and reports its failure to the encoder (target: the holder of the
// EncoderImpl).
package actions;

import app.versioning.ObjectHolder;

import buffers.EncoderImpl;
import com.google.common.util.concurrent.FutureCallback;

public final class Action implements FutureCallback {
    public final int kind;
    public final Object target;

    public Action(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable t) {
        if (kind == 20) {
            ((EncoderImpl) ((ObjectHolder) target).payload).fail(t.getMessage(), 0, t);
        }
    }
}
