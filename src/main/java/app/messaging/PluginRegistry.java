package app.messaging;

import app.messaging.a_2;
import app.messaging.b_2;
import app.messaging.c_2;

import app.messaging2.d_2;
import app.messaging2.e;

import java.util.HashMap;

public abstract class PluginRegistry {

    // Encoders keyed by the class they encode.
    static {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        hashMap.put(PluginRegistry.class, c_2.a);
        hashMap2.remove(PluginRegistry.class);
        hashMap.put(e.class, b_2.a);
        hashMap2.remove(e.class);
        hashMap.put(d_2.class, a_2.a);
        hashMap2.remove(d_2.class);
        // Both maps are copied before being handed to config, so later changes to the local maps
        // cannot reach it.
        config = new e2.c_2(new HashMap(hashMap), new HashMap(hashMap2), f3.f_2.X, 1);
    }

    public static final e2.c_2 config;

}
