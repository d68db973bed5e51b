// Stand-in for Firebase Messaging's FirebaseMessaging (only passed on here).
package com.google.firebase.messaging;

public final class FirebaseMessaging {
}
