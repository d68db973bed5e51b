/*
 * Value command that carries only a generation number. Two commands are equal exactly when their
 * generations match.
 */
package app.camera.effects;

/**
 * Command that clears the effect for the given generation.
 */
public final class ClearCommand implements EffectCommand {

    public final int generation;

    public ClearCommand(int generation) {
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClearCommand)) return false;
        ClearCommand that = (ClearCommand) other;
        return this.generation == that.generation;
    }

    @Override
    public int hashCode() {
        // The hash is the generation value itself, so generation 7 hashes to 7.
        return Integer.hashCode(generation);
    }

    @Override
    public String toString() {
        // This prints the same text as ClearRequest, so the two types look identical in logs.
        return "Clear(generation=" + generation + ")";
    }
}
