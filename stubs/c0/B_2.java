// Stand-in for androidx.core's Person.toPersistableBundle under the name the code uses.
package c0;

import android.os.PersistableBundle;

import androidx.core.app.Person;

public final class B_2 {
    public static PersistableBundle b(Person person) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("name", person.mName != null ? person.mName.toString() : null);
        bundle.putString("uri", person.mUri);
        bundle.putString("key", person.mKey);
        bundle.putBoolean("isBot", person.mIsBot);
        bundle.putBoolean("isImportant", person.mIsImportant);
        return bundle;
    }
}
