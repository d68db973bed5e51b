// Stand-in for CameraX's Quirks lookup under the name the code uses: find gives the first quirk of a
// class, or null.
package quirks;

public interface QuirkLookup {
    Object find(Class quirkClass);
}
