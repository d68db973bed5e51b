// Stand-in for CameraX's Quirks (the workarounds that apply to a camera) under the name the code
// uses: find = get, findAll = getAll, has = contains.
package devicequirks;

import java.util.ArrayList;
import java.util.List;

import quirks.QuirkLookup;

public final class QuirkSet implements QuirkLookup {
    private final List<Object> quirks;

    public QuirkSet(List<Object> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    @Override
    public Object find(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirk.getClass() == quirkClass) {
                return quirk;
            }
        }
        return null;
    }

    public ArrayList findAll(Class quirkClass) {
        ArrayList found = new ArrayList();
        for (Object quirk : quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                found.add(quirk);
            }
        }
        return found;
    }

    public boolean has(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                return true;
            }
        }
        return false;
    }
}
