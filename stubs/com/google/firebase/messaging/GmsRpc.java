// Stand-in for Firebase Messaging's GmsRpc (only passed on here).
package com.google.firebase.messaging;

public final class GmsRpc {
}
