// Stand-in for Firebase's library-version extractor under the name the code uses: mode picks what
// is read from the app (16 target SDK, 17 min SDK, 18 device form factor, other installer).
package support;

public final class AppMetadata {
    public int mode;
}
