// Stand-in for a one-argument function (datatransport's SQLiteEventStore.Function) under the name the
// code uses.
package functions;

public interface Mapper {
    Object apply(Object input);
}
