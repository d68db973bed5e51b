// Stand-in for androidx.core's Person.toAndroidPerson under the name the code uses; hands on to the platform's Person.
package c0;

import android.app.Person;

public final class C_2 {
    public static Person b(androidx.core.app.Person person) {
        return new Person.Builder()
                .setName(person.mName)
                .setIcon(person.mIcon != null ? person.mIcon.toIcon(null) : null)
                .setUri(person.mUri)
                .setKey(person.mKey)
                .setBot(person.mIsBot)
                .setImportant(person.mIsImportant)
                .build();
    }
}
