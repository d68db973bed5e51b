// Stand-in for a release hook under the name the code uses.
package hooks;

public interface Hook {
    void release();
}
