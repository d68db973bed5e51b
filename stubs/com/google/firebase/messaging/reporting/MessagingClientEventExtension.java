// Stand-in for Firebase Messaging's MessagingClientEventExtension.
package com.google.firebase.messaging.reporting;

public final class MessagingClientEventExtension {
}
