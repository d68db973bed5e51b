/*
 * Holds an enabled flag and a priority, and serializes them as safe-parcel fields 1 and 2 inside
 * one header.
 */
package common.parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import creators.SafeParcelCreator;

public final class FlagStatusParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FlagStatusParcel> CREATOR = new SafeParcelCreator(23);
    public final boolean enabled;
    public final int priority;

    /**
     * The constructor takes priority first, but writeToParcel writes enabled first as field 1.
     */
    public FlagStatusParcel(int priority, boolean enabled) {
        this.enabled = enabled;
        this.priority = priority;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginHeader returns the start position. finishHeader uses it to fill in the length of
        // everything written in between.
        int start = SafeParcelWriter.beginHeader(dest, 20293);
        // Field 1 is declared with a 4-byte payload. The boolean is stored as an int, 1 for true
        // and 0 for false.
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        SafeParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.priority);
        SafeParcelWriter.finishHeader(dest, start);
    }
}
