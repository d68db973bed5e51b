// Stand-in for Play services' safe-parcelable base class under the name the code uses.
package base;

import android.os.Parcelable;

public abstract class ParcelBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
