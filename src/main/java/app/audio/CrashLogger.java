package app.audio;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Writes uncaught exceptions as JSON reports into the crash directory, then
 * hands them on to the previously installed handler.
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {
	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		// Without a crash directory nothing is written, but the previous handler still runs.
		var folder = CrashReporterPlugin.crashDir;
		if (folder != null) {
			try {
				// Keep at most 49 existing reports so this one stays within
				// the cap of 50; the first ones in FileOrderComparator order go.
				var existing = folder.listFiles(new JsonFileFilter(1));
				// listFiles returns null if the folder cannot be listed; that counts as no
				// reports.
				List<File> files = existing != null ? Arrays.asList(existing) : null;
				if (files == null) files = List.of();

				if (files.size() >= 50) {
					// With 52 reports, 3 are deleted, which leaves 49 before this one is written.
					files.stream()
						.sorted(new FileOrderComparator(0))
						.limit(files.size() - 49)
						.forEach(File::delete);
				}

				var trace = new StringWriter();
				error.printStackTrace(new PrintWriter(trace));
				var report = new JSONObject();
				report.put("platform", "android");
				var format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
					Locale.US
				);
				// The literal 'Z' suffix is only correct because the zone is set to UTC.
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				report.put("time", format.format(new Date()));
				report.put("thread", thread.getName());
				report.put("type", error.getClass().getName());
				// A null message or cause is stored as an empty string so every key is always
				// present.
				report.put("message", error.getMessage() != null ? error.getMessage() : "");
				report.put("stack", trace.toString());
				var cause = error.getCause();
				report.put("cause", cause != null ? cause.toString() : "");
				report.put("sdkInt", Build.VERSION.SDK_INT);
				var packageName = "";
				var parent = folder.getParentFile();
				if (parent != null) {
					var data = parent.getParentFile();
					if (data != null && data.getName() != null) {
						packageName = data.getName();
					}
				}
				// the crash directory's grandparent folder is named after the package
				report.put("packageName", packageName);
				// Write under a temporary name, then rename, so an interrupted
				// write never leaves a file that the .json filter picks up.
				var tempName = UUID.randomUUID() + ".json.tmp";
				var temp = new File(folder, tempName);
				try (var out = new FileOutputStream(temp)) {
					out.write(report.toString().getBytes(StandardCharsets.UTF_8));
				}
				var finalName = temp.getName();
				if (finalName.endsWith(".tmp")) {
					finalName = finalName.substring(0, finalName.length() - 4);
				}
				temp.renameTo(new File(folder, finalName));
			} catch (Throwable ignored) {
				// persistence is best effort; the previous handler still runs
			}
		}
		// Runs after the report is written, since the previous handler may end the process.
		var handler = CrashReporterPlugin.previousHandler;
		if (handler != null) {
			handler.uncaughtException(thread, error);
		}
	}
}
