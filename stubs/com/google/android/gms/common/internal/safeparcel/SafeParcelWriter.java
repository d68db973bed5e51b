// Stand-in for Play services' SafeParcelWriter: each field is a
// header int (id in the low 16 bits, size in the high 16 bits) followed by its data; an envelope
// has a placeholder size that finishHeader fills in.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    public static int beginHeader(Parcel dest, int id) {
        dest.writeInt(0xFFFF0000 | id);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    public static void writeHeader(Parcel dest, int id, int size) {
        dest.writeInt(size << 16 | id);
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = beginHeader(dest, id);
        value.writeToParcel(dest, flags);
        finishHeader(dest, start);
    }

    public static void finishHeader(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
