// Stand-in for Firebase Messaging's Metadata under the name the code uses (only passed on here).
package app.messaging;

public final class q_2 {
}
