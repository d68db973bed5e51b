// Stand-in for CameraX's Quirks (the workarounds that apply to a camera): get gives the first quirk
// of a class, or null.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public final class Quirks {
    private final List<Object> quirks;

    public Quirks(List<Object> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    public Object get(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirk.getClass() == quirkClass) {
                return quirk;
            }
        }
        return null;
    }

    public ArrayList getAll(Class quirkClass) {
        ArrayList found = new ArrayList();
        for (Object quirk : quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                found.add(quirk);
            }
        }
        return found;
    }

    public boolean contains(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                return true;
            }
        }
        return false;
    }
}
