// Stand-in for Play services' telemetry data under the name the code uses.
package q2;

public final class l_2 {
}
