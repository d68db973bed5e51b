// Stand-in for a Firebase Messaging generated proto ObjectEncoder under the name the code uses: the
// encoder of the encoder holder itself (app.messaging.PluginRegistry).
package app.messaging;

public final class c_2 {
    public static final c_2 a = new c_2();
}
