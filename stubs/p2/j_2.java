// Stand-in for Play services' connection callbacks under the name the code uses.
package p2;

public interface j_2 {
}
