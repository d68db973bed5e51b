/*
 * Tests the activity that receives shares from other apps. AppHost.share builds the ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent with content uris served by its sharing provider, and the ux/share
 * channel hands the payload to Dart. Files come back as copies with their name and MIME type, and
 * complete or cancel finishes the activity.
 */
package im.bl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the raw envelope; a success comes as a one-element list.
	 */
	private static List<?> call(AppHost app, String method) {
		return app.send("ux/share", method, null).await();
	}

	private File file(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void getPayloadHandsOverTheTextAndCopiesOfTheStreams() throws Exception {
		AppHost app = AppHost.share("look at this", file("note.txt", "hello"), file("b.png", "png"));
		assertTrue(app.activity instanceof ShareActivity);
		Map<?, ?> payload = (Map<?, ?>) call(app, "getPayload").get(0);
		assertEquals("*/*", payload.get("mimeType"));
		assertEquals("look at this", payload.get("text"));
		List<?> files = (List<?>) payload.get("files");
		assertEquals(2, files.size());
		Map<?, ?> file = (Map<?, ?>) files.get(0);
		assertEquals("note.txt", file.get("name"));
		assertEquals("text/plain", file.get("mimeType"));
		// The file is read back from the returned path to show that the copy holds the shared
		// content.
		assertEquals("hello", Files.readString(new File((String) file.get("path")).toPath()));
		assertEquals("image/png", ((Map<?, ?>) files.get(1)).get("mimeType"));
	}

	@Test
	public void completeAndCancelFinishTheActivity() throws Exception {
		AppHost shared = AppHost.share("x");
		// An unknown method answers a null envelope.
		assertNull(call(shared, "nope"));
		assertEquals(List.of(), ((Map<?, ?>) call(shared, "getPayload").get(0)).get("files"));
		// complete succeeds with a null value and finishes the activity.
		assertEquals(Collections.singletonList(null), call(shared, "complete"));
		assertTrue(shared.activity.isFinishing());

		// A file uri is not read: it could name the app's own files.
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret");
		Files.writeString(own.toPath(), "secret");
		// launch is called directly because share() makes only content uris of the sharing
		// provider.
		AppHost cancelled = AppHost.launch(ShareActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(Uri.fromFile(own)))));
		// The file uri is left out, so the files list is empty.
		assertEquals(List.of(), ((Map<?, ?>) call(cancelled, "getPayload").get(0)).get("files"));
		assertEquals(Collections.singletonList(null), call(cancelled, "cancel"));
		assertTrue(cancelled.activity.isFinishing());
	}
}
