package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric and plays its Dart side: the arguments are calls
 * "channel method json-args" (a byte[] argument as "b64:<base64>") and the words for what a person
 * or the system does (--listen, --grant, --result, --wait, --put, --share, --view, --frame, --mic,
 * --tilt, --ime, --clip, --tap, --away, --look; the README tells each). Robolectric loads Session in its own class
 * loader, so the arguments go as a system property.
 */
public final class Main {
	public static void main(String[] args) {
		System.setProperty("ux.example.args", String.join(" ", args));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
