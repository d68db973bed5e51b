package im.bl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import io.cyvonor.ux.AppHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	/** Launches the activity that a share intent resolves to, as the system does. */
	private static AppHost launch(Intent intent) {
		var info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(ShareActivity.class.getName(), info.activityInfo.name);
		return AppHost.launch(ShareActivity.class, intent);
	}

	private static List<?> call(AppHost app, String method) {
		return app.send("ux/share", method, null).await();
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
		AppHost app = launch(intent);

		Map<?, ?> payload = (Map<?, ?>) call(app, "getPayload").get(0);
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
		AppHost shared = launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x"));
		assertNull(call(shared, "nope"));
		assertEquals(List.of(), ((Map<?, ?>) call(shared, "getPayload").get(0)).get("files"));
		assertEquals(java.util.Collections.singletonList(null), call(shared, "complete"));
		assertTrue(shared.activity.isFinishing());

		AppHost cancelled = launch(new Intent(Intent.ACTION_SEND).setType("image/png"));
		assertEquals(java.util.Collections.singletonList(null), call(cancelled, "cancel"));
		assertTrue(cancelled.activity.isFinishing());
	}
}
