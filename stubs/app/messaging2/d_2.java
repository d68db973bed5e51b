// Stand-in for Firebase Messaging's MessagingClientEvent under the name the code uses.
package app.messaging2;

public final class d_2 {
}
