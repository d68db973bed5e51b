// Stand-in for androidx.core's Person: its name, icon, uri, key, bot flag and important flag.
package androidx.core.app;

import androidx.core.graphics.drawable.IconCompat;

public final class Person {
    public CharSequence mName;
    public IconCompat mIcon;
    public String mUri;
    public String mKey;
    public boolean mIsBot;
    public boolean mIsImportant;
}
