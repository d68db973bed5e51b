// Stand-in for androidx.core's Person.toAndroidPerson under the name the code uses; hands on to the platform's Person.
package c0;

import android.app.Person;

public final class C_2 {
    public static Person b(D_2 person) {
        return new Person.Builder()
                .setName(person.a)
                .setIcon(person.b != null ? h0.b_2.f(person.b, null) : null)
                .setUri(person.c)
                .setKey(person.d)
                .setBot(person.e)
                .setImportant(person.f)
                .build();
    }
}
