// Stand-in for Firebase Messaging's WakeLockHolder. The stand-in takes no wake lock for an intent,
// so completing it has none to release.
package com.google.firebase.messaging;

import android.content.Intent;

public final class WakeLockHolder {
    public static void completeWakefulIntent(Intent intent) {
    }
}
