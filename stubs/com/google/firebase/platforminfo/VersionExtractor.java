// Stand-in for Firebase's LibraryVersionComponent.VersionExtractor: mode picks what
// is read from the app (16 target SDK, 17 min SDK, 18 device form factor, other installer).
package com.google.firebase.platforminfo;

public final class VersionExtractor {
    public int mode;
}
