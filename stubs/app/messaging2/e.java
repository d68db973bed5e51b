// Stand-in for Firebase Messaging's MessagingClientEventExtension under the name the code uses.
package app.messaging2;

public final class e {
}
