// Stand-in for a one-argument function that a pair function hands its second argument to, under
// the name the code uses.
package combine;

public interface Combiner {
    Object apply(Object value);
}
