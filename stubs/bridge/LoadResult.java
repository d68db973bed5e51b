// Stand-in for a Pigeon host-API result type under the name the code uses.
package bridge;

public final class LoadResult {
}
