/*
 * Store request that carries only a generation number. Equality and hash depend on that number
 * alone.
 */
package app.camera.effects;

/**
 * Request that clears the effect for the given generation.
 */
public final class ClearRequest implements EffectStoreRequest {

    public final int generation;

    public ClearRequest(int generation) {
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof check means a ClearCommand with the same generation is never equal to
        // this request.
        if (!(other instanceof ClearRequest)) return false;
        ClearRequest that = (ClearRequest) other;
        return this.generation == that.generation;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(generation);
    }

    @Override
    public String toString() {
        // This prints the same text as ClearCommand, so the type cannot be told apart from its
        // output.
        return "Clear(generation=" + generation + ")";
    }
}
