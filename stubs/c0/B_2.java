// Stand-in for androidx.core's Person.toPersistableBundle under the name the code uses.
package c0;

import android.os.PersistableBundle;

public final class B_2 {
    public static PersistableBundle b(D_2 person) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("name", person.a != null ? person.a.toString() : null);
        bundle.putString("uri", person.c);
        bundle.putString("key", person.d);
        bundle.putBoolean("isBot", person.e);
        bundle.putBoolean("isImportant", person.f);
        return bundle;
    }
}
