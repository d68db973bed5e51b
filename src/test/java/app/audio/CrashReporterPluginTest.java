/*
 * Tests the crash reporter plugin on the "ux/crash" channel against the report files it keeps in
 * its crash directory. Setup puts back any default uncaught-exception handler replaced by an
 * earlier start, clears the installed flag so startApp installs the handler again, and reads the
 * directory from the plugin's static field; teardown restores the replaced handler. Tests write
 * JSON reports with set modification times, then check that drainPending returns them oldest first
 * and deletes unreadable ones, that ackCrash deletes by id, and that a test crash on a background
 * thread lands as a report.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterPluginTest {
	private AppHost app;
	private File dir;

	@Before
	public void start() {
		// An earlier start in this process installed the handler: put back the one it replaced.
		if (CrashReporterPlugin.handlerInstalled) Thread.setDefaultUncaughtExceptionHandler(CrashReporterPlugin.previousHandler);
		CrashReporterPlugin.handlerInstalled = false;
		app = AppHost.startApp();
		dir = CrashReporterPlugin.crashDir;
	}

	@After
	public void restoreHandler() {
		// Restores the handler the plugin captured, so later tests and the runner do not keep the
		// crash handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashReporterPlugin.previousHandler);
	}

	private File report(String name, String text, long modified) throws Exception {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		// The modification time, in milliseconds, sets the report's place in the drain order.
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void ackCrashDeletesTheReport() throws Exception {
		File file = report("r1.json", "{}", 1000);
		// The id is the file name without its .json extension.
		assertNull(app.call("ux/crash", "ackCrash", "r1"));
		assertFalse(file.exists());
	}

	@Test
	public void drainPendingListsReportsOldestFirst() throws Exception {
		// Times 1 000 000, 1 500 000 and 2 000 000 order the files old, broken, new; broken is not
		// JSON, so it is dropped and deleted, leaving two reports.
		report("new.json", "{\"type\":\"B\",\"id\":\"x\"}", 2_000_000);
		report("old.json", "{\"type\":\"A\",\"n\":null,\"list\":[1,{\"k\":true}]}", 1_000_000);
		File broken = report("broken.json", "not json", 1_500_000);
		List<?> reports = (List<?>) app.call("ux/crash", "drainPending", null);
		assertEquals(2, reports.size());
		Map<?, ?> first = (Map<?, ?>) reports.get(0);
		assertEquals("old", first.get("id"));
		// A JSON null must survive as a key with a null value, and nested arrays and objects must
		// become lists and maps.
		assertTrue(first.containsKey("n"));
		assertNull(first.get("n"));
		assertEquals(Arrays.asList(1, Map.of("k", true)), first.get("list"));
		assertEquals("new", ((Map<?, ?>) reports.get(1)).get("id"));
		assertFalse(broken.exists());

		// Removing the directory itself checks that a missing directory gives an empty list rather
		// than an error.
		for (File file : dir.listFiles()) file.delete();
		dir.delete();
		assertEquals(List.of(), app.call("ux/crash", "drainPending", null));
	}

	@Test
	public void triggerTestCrashWritesAReportForTheNextDrain() throws Exception {
		assertNull(app.call("ux/crash", "triggerTestCrash", null));
		// The crash is thrown on another thread, so the test polls up to ten seconds for a .json
		// file to appear.
		long end = System.currentTimeMillis() + 10_000;
		while (dir.list((d, name) -> name.endsWith(".json")).length == 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		List<?> reports = (List<?>) app.call("ux/crash", "drainPending", null);
		assertEquals(1, reports.size());
		Map<?, ?> report = (Map<?, ?>) reports.get(0);
		// The report records the exception class, its message, the thread name and the platform.
		assertEquals("java.lang.RuntimeException", report.get("type"));
		assertEquals("ux/crash triggerTestCrash", report.get("message"));
		assertEquals("ux-crash-test", report.get("thread"));
		assertEquals("android", report.get("platform"));
	}

	@Test
	public void badArgumentsAndUnknownMethods() {
		// A non-String id gives bad_args, while an unknown method answers null.
		assertEquals(Arrays.asList("bad_args", "expected String id", null),
				app.send("ux/crash", "ackCrash", 42).await());
		assertNull(app.send("ux/crash", "nope", null).await());
	}
}
