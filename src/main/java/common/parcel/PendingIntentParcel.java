/*
 * Wraps a single PendingIntent and writes it as safe-parcel field 1 inside one header.
 */
package common.parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import creators.SafeParcelCreator;

public final class PendingIntentParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new SafeParcelCreator(24);
    public final PendingIntent pendingIntent;

    public PendingIntentParcel(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginHeader(dest, 20293);
        // The caller's flags are passed through to the PendingIntent's own serialization.
        SafeParcelWriter.writeParcelable(dest, 1, this.pendingIntent, flags);
        SafeParcelWriter.finishHeader(dest, start);
    }
}
