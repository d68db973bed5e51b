package ux.video;

import androidx.media3.effect.MatrixTransformation;

import android.graphics.Matrix;

import androidx.media3.common.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Flutter 에서 전달된 변환 값 (3×3 행렬, 9개) 을 Transformer GL 파이프라인에 주입하는
 * `MatrixTransformation`. 앞 6개 값만 사용하고 마지막 행은 (0, 0, 1) 로 고정하므로
 * 결과적으로 linear (affine) 변환이다.
 *
 * GPU 파이프라인 좌표 변환:
 * - NDC → 입력 프레임 pixel (Y 뒤집기): `[w/2, 0, w/2, 0, -h/2, h/2, 0, 0, 1]`
 * - 출력 pixel → NDC: `[2/W, 0, -1, 0, -2/H, 1, 0, 0, 1]`
 */
public final class MatrixEffect implements MatrixTransformation {

    public final VideoExportPlugin plugin;
    public final List<Double> points;
    public final Integer width;
    public final Integer height;
    public Matrix matrix;

    public MatrixEffect(VideoExportPlugin plugin, ArrayList<Double> points, Integer videoWidth, Integer videoHeight) {
        this.plugin = plugin;
        this.points = points;
        this.width = videoWidth;
        this.height = videoHeight;
        this.matrix = new Matrix();
    }

    @Override
    public Matrix getMatrix(long presentationTimeUs) {
        return matrix;
    }

    @Override
    public Size configure(int frameWidth, int frameHeight) {
        // 생성 시 hasTransform 검사로 셋 다 non-null 이 보장됨.
        int w = width;
        int h = height;

        // 1. 전달된 변환 값의 앞 6개로 affine 행렬 구성
        Matrix ndc = new Matrix();
        // points must hold at least 6 values; entries 6–8 are ignored and the bottom row is fixed.
        ndc.setValues(new float[]{
            (float) points.get(0).doubleValue(), (float) points.get(1).doubleValue(), (float) points.get(2).doubleValue(),
            (float) points.get(3).doubleValue(), (float) points.get(4).doubleValue(), (float) points.get(5).doubleValue(),
             0f,  0f,  1f
        });

        // 2. NDC → pixel 좌표 변환 (GL 좌표계 flip + 스케일)
        Matrix flip = new Matrix();
        // Uses the incoming frame size. For a 1920×1080 frame, NDC (-1, 1) maps to pixel (0, 0)
        // and (1, -1) maps to (1920, 1080).
        float hw = frameWidth / 2f;
        float hh = frameHeight / 2f;
        flip.setValues(new float[]{
            hw,  0f,  hw,
             0f, -hh,  hh,
             0f,  0f,  1f
        });

        // 3. pixel → NDC 변환 (GL 프레임버퍼 좌표계로 최종 매핑)
        Matrix vp = new Matrix();
        // Uses the requested output size, not the frame size. With w = 720, pixel 0 maps to -1 and
        // 720 maps to +1. A width or height of 0 gives infinity.
        float scaleX = 2.0f / w;
        float scaleY = 2.0f / h;

        vp.setValues(new float[]{
            scaleX,  0f, -1f,
             0f, -scaleY,  1f,
             0f,  0f,  1f
        });

        // 4. 합성: NDC → pixel 변환, 전달된 변환, 그 다음 pixel → NDC 변환 순서로 적용
        Matrix combined = new Matrix(flip);
        // postConcat applies after what is already there, so the order is flip, then ndc, then vp.
        combined.postConcat(ndc);
        combined.postConcat(vp);

        this.matrix = combined;

        // The output size is always the requested width and height, whatever the input frame size.
        return new Size(width, height);
    }
}
