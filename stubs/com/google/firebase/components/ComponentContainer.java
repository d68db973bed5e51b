// Stand-in for Firebase's component container under the name the code uses.
package com.google.firebase.components;

public interface ComponentContainer {
    <T> T get(Class<T> anInterface);
}
