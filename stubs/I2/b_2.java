// Stand-in for Play services' merged API client builder under the name the code uses.
package I2;

public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
