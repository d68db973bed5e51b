// Stand-in for Play services' API client key under the name the code uses.
package h;

public final class k_2 {
}
