// Stand-in for the Kotlin stdlib's Unit under the name the code uses; hands on to kotlin-stdlib.
package v4;

public final class i_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
