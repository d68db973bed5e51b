package E2;

import common.Diagnostics;

/** Hands the outcome of AudioProjectionService's start to the waiting capture, as Diagnostics.log does. */
public final class G5 {
	public static void a(String message) {
		Diagnostics.log(message);
	}
}
