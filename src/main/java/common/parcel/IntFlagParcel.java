/*
 * Holds an int code and a boolean flag, written as safe-parcel fields 1 and 2. The field order is
 * the reverse of FlagStatusParcel's boolean-then-int layout.
 */
package common.parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import creators.SafeParcelCreator;

public final class IntFlagParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntFlagParcel> CREATOR = new SafeParcelCreator(25);
    public final int code;
    public final boolean flag;

    public IntFlagParcel(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginHeader(dest, 20293);
        // Each field header declares 4 bytes, which matches the single writeInt that follows it.
        // The flag is written as 1 or 0.
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.code);
        SafeParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.flag ? 1 : 0);
        SafeParcelWriter.finishHeader(dest, start);
    }
}
