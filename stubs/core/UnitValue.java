// Stand-in for the Kotlin stdlib's Unit under the name the code uses; hands on to kotlin-stdlib.
package core;

public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
