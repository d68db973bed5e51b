// Stand-in for Firebase Messaging's client event under the name the code uses.
package messaging;

public final class ClientEvent {
}
