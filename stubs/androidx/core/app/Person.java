// Stand-in for androidx.core's Person: its name, icon, uri, key, bot flag and important flag; the
// platform Person and the persistable bundle made from it.
package androidx.core.app;

import android.os.PersistableBundle;

import androidx.core.graphics.drawable.IconCompat;

public final class Person {
    public CharSequence mName;
    public IconCompat mIcon;
    public String mUri;
    public String mKey;
    public boolean mIsBot;
    public boolean mIsImportant;

    /** Hands on to the platform's Person. */
    public android.app.Person toAndroidPerson() {
        return new android.app.Person.Builder()
                .setName(mName)
                .setIcon(mIcon != null ? mIcon.toIcon(null) : null)
                .setUri(mUri)
                .setKey(mKey)
                .setBot(mIsBot)
                .setImportant(mIsImportant)
                .build();
    }

    public PersistableBundle toPersistableBundle() {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("name", mName != null ? mName.toString() : null);
        bundle.putString("uri", mUri);
        bundle.putString("key", mKey);
        bundle.putBoolean("isBot", mIsBot);
        bundle.putBoolean("isImportant", mIsImportant);
        return bundle;
    }
}
