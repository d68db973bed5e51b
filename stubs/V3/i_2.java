// Stand-in for androidx.core's API 29 shortcut builder calls under the name the code uses; hands on to the platform's ShortcutInfo.Builder.
package V3;

import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;

public final class i_2 {
    public static void n(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void o(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }
}
