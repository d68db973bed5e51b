// Stand-in for the binding handed to a merged media3 callback's constructor under the name the code
// uses (the constructor ignores it).
package plugin;

public final class PluginBinding {
}
