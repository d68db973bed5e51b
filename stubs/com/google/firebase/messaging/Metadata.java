// Stand-in for Firebase Messaging's Metadata (only passed on here).
package com.google.firebase.messaging;

public final class Metadata {
}
