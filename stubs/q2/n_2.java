// Stand-in for Play services' telemetry logging options (b: the api name) under the name the code uses.
package q2;

public final class n_2 {
    public String b;
}
