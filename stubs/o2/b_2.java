// Stand-in for Play services' API options under the name the code uses.
package o2;

public interface b_2 {
}
