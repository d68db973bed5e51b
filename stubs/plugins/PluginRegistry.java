// Stand-in for a plugin registry that a registry adapter wraps, under the name the code uses.
package plugins;

public interface PluginRegistry {
}
