// Stand-in for Play services' telemetry logging client interface under the name the code uses.
package q2;

public interface m_2 {
}
