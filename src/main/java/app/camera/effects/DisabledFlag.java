/*
 * Stateless result standing for a false flag. Every instance equals every other and shares one
 * hash.
 */
package app.camera.effects;

/**
 * Flag result whose value is always false.
 */
public final class DisabledFlag implements EffectResult {

    public DisabledFlag() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof DisabledFlag;
    }

    @Override
    public int hashCode() {
        // The hash is that of false, matching the value the flag stands for.
        return Boolean.hashCode(false);
    }

    @Override
    public String toString() {
        return "Flag(value=false)";
    }
}
