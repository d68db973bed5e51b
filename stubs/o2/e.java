// Stand-in for Play services' API settings under the name the code uses.
package o2;

public final class e {
}
