// Stand-in for Play services' Preconditions; hands on to Guava.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static void checkState(boolean expression, String message) {
        com.google.common.base.Preconditions.checkState(expression, message);
    }
}
