package im.bl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	/** Launches the activity that a share intent resolves to, as the system does. */
	private static ShareActivity launch(Intent intent) {
		var info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(ShareActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/** Calls ux/share as the Dart side does and waits for the reply envelope. */
	private static List<?> call(ShareActivity activity, String method) throws InterruptedException {
		AtomicReference<List<?>> reply = new AtomicReference<>(List.of("none"));
		activity.getFlutterEngine().getDartExecutor().handleMessageFromDart(
			"ux/share", new MethodCall(method, null), message -> reply.set((List<?>) message));
		long end = System.currentTimeMillis() + 5_000;
		while (List.of("none").equals(reply.get()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return reply.get();
	}

	@Test
	public void getPayloadHandsOverTheTextAndCopiesOfTheStreams() throws Exception {
		Uri note = Uri.parse("content://io.example.files/docs/note.txt");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
			.registerInputStream(note, new ByteArrayInputStream("hello".getBytes()));
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret");
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TEXT, "look at this")
			.putExtra(Intent.EXTRA_SUBJECT, "notes")
			// A file uri is not read: it could name the app's own files.
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(note, Uri.fromFile(own))));
		ShareActivity activity = launch(intent);

		Map<?, ?> payload = (Map<?, ?>) call(activity, "getPayload").get(0);
		assertEquals("text/plain", payload.get("mimeType"));
		assertEquals("look at this", payload.get("text"));
		assertEquals("notes", payload.get("subject"));
		List<?> files = (List<?>) payload.get("files");
		assertEquals(1, files.size());
		Map<?, ?> file = (Map<?, ?>) files.get(0);
		assertEquals("note.txt", file.get("name"));
		assertEquals("hello", Files.readString(new File((String) file.get("path")).toPath()));
	}

	@Test
	public void completeAndCancelFinishTheActivity() throws Exception {
		ShareActivity shared = launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x"));
		assertNull(call(shared, "nope"));
		assertEquals(List.of(), ((Map<?, ?>) call(shared, "getPayload").get(0)).get("files"));
		assertEquals(java.util.Collections.singletonList(null), call(shared, "complete"));
		assertTrue(shared.isFinishing());

		ShareActivity cancelled = launch(new Intent(Intent.ACTION_SEND).setType("image/png"));
		assertEquals(java.util.Collections.singletonList(null), call(cancelled, "cancel"));
		assertTrue(cancelled.isFinishing());
	}
}
