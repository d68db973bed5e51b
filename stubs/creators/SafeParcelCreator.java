// Stand-in for Play services' merged safe-parcel creator: kind 23
// reads a FlagStatusParcel, 24 a PendingIntentParcel, 25 an IntFlagParcel, from the format that
// SafeParcelWriter writes.
package creators;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import common.parcel.FlagStatusParcel;
import common.parcel.IntFlagParcel;
import common.parcel.PendingIntentParcel;

public final class SafeParcelCreator implements Parcelable.Creator {
    private final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Header is dropped unchecked; Play services checks its id and reads a size int only for
        // long-form headers.
        in.readInt();
        int size = in.readInt();
        int end = in.dataPosition() + size;
        int first = 0;
        boolean second = false;
        PendingIntent intent = null;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            int id = header & 0xFFFF;
            int length = header >>> 16;
            if (length == 0xFFFF) length = in.readInt();
            int next = in.dataPosition() + length;
            if (kind == 24 && id == 1) intent = PendingIntent.CREATOR.createFromParcel(in);
            else if (kind == 23 && id == 1 || kind == 25 && id == 2) second = in.readInt() != 0;
            else if (id == 1 || id == 2) first = in.readInt();
            in.setDataPosition(next);
        }
        // Moves to end even after an overread, where Play services throws.
        in.setDataPosition(end);
        switch (kind) {
            case 23: return new FlagStatusParcel(first, second);
            case 24: return new PendingIntentParcel(intent);
            default: return new IntFlagParcel(first, second);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 23: return new FlagStatusParcel[size];
            case 24: return new PendingIntentParcel[size];
            default: return new IntFlagParcel[size];
        }
    }
}
