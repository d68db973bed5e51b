// Stand-in for a Firebase Messaging generated proto ObjectEncoder under the name the code uses: the
// encoder of MessagingClientEvent (app.messaging2.d_2).
package app.messaging;

public final class a_2 {
    public static final a_2 a = new a_2();
}
