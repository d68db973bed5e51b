// Stand-in for a Pigeon host-API registry under the name the code uses.
package bridge;

import java.util.HashMap;

public final class Bindings {
    public static final HashMap REGISTRY = new HashMap();
}
