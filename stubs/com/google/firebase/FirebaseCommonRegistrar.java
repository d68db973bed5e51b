// Stand-in for Firebase's common registrar under the name the code uses: a(value) makes a value
// safe for a "name/version" list joined by spaces.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
