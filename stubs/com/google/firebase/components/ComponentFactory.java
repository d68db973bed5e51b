// Stand-in for Firebase's component factory under the name the code uses.
package com.google.firebase.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
