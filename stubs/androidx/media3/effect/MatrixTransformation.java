// Stand-in for media3's MatrixTransformation under the name the code uses.
package androidx.media3.effect;

import android.graphics.Matrix;

import androidx.media3.common.Effect;
import androidx.media3.common.util.Size;

public interface MatrixTransformation extends Effect {
    /** Told the input frame size before the first frame; returns the output frame size. */
    default Size configure(int inputWidth, int inputHeight) {
        return new Size(inputWidth, inputHeight);
    }

    Matrix getMatrix(long presentationTimeUs);
}
