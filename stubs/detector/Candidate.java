// Stand-in for ZXing's AlignmentPattern under the name the code uses: a centre and the module size
// estimated there.
package detector;

public final class Candidate extends Point {
    public final float estimatedModuleSize;

    public Candidate(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /** Whether a centre at (j, i) with the given module size is this one. */
    boolean aboutEquals(float moduleSize, float i, float j) {
        if (Math.abs(i - y) <= moduleSize && Math.abs(j - x) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /** The average of this centre and a new estimate. */
    Candidate combineEstimate(float i, float j, float newModuleSize) {
        return new Candidate((x + j) / 2.0f, (y + i) / 2.0f, (estimatedModuleSize + newModuleSize) / 2.0f);
    }
}
