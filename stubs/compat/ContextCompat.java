// Stand-in for androidx.core's ContextCompat under the name the code uses; the same as androidx.core.content.ContextCompat.
package compat;

public final class ContextCompat extends androidx.core.content.ContextCompat {
}
