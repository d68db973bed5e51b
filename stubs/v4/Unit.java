// Stand-in for the Kotlin stdlib's Unit under the name the code uses: its one value.
package v4;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
