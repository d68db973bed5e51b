// Stand-in for the Kotlin stdlib's NoWhenBranchMatchedException under the name the code uses; hands on to kotlin-stdlib.
package D2;

import kotlin.NoWhenBranchMatchedException;

public final class i_2 extends NoWhenBranchMatchedException {
    public i_2() {
        super();
    }
}
