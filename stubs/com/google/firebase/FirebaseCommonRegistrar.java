// Stand-in for Firebase's common registrar: safeValue makes a value safe for a "name/version"
// list joined by spaces.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
