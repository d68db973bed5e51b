// Stand-in for the datatransport runtime's clock under the name the code uses.
package runtime;

public interface Clock {
    long getTime();
}
