// Stand-in for the Kotlin stdlib's Unit under the name the code uses; hands on to kotlin-stdlib.
package common;

public final class VoidResult {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
