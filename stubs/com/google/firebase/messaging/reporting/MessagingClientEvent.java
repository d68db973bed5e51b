// Stand-in for Firebase Messaging's MessagingClientEvent.
package com.google.firebase.messaging.reporting;

public final class MessagingClientEvent {
}
