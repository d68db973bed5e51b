// Stand-in for datatransport's EventStore interface under the name the code uses.
package persistence;

public interface EventStorage {
}
