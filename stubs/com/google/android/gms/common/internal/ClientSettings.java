// Stand-in for Play services' ClientSettings of a GmsClient (only passed on here).
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
