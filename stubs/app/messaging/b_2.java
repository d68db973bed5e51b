// Stand-in for a Firebase Messaging generated proto ObjectEncoder under the name the code uses: the
// encoder of MessagingClientEventExtension (app.messaging2.e).
package app.messaging;

public final class b_2 {
    public static final b_2 a = new b_2();
}
