// Stand-in for Firebase Messaging's WakeLockHolder under the name the code uses. The stand-in takes
// no wake lock for an intent, so completing it has none to release.
package notifications;

import android.content.Intent;

public final class MessageIntents {
    public static void complete(Intent intent) {
    }
}
