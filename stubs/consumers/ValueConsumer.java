// Stand-in for a one-argument consumer under the name the code uses.
package consumers;

public interface ValueConsumer {
    void accept(Object value);
}
