// Stand-in for an adapter over a plugin registry, under the name the code uses.
package dispatch;

import plugins.PluginRegistry;

public final class RegistryAdapter {
    public final PluginRegistry registry;

    public RegistryAdapter(PluginRegistry registry) {
        this.registry = registry;
    }
}
