/*
 * Bridges the "ux/crash" method channel to a directory of crash report files and installs a
 * process-wide uncaught exception handler on first attach. The static fields are shared by every
 * instance, so the handler and the directory are set up at most once per process, however often
 * the plugin is attached. Reports are read back through "drainPending", removed through
 * "ackCrash", and a test crash can be started through "triggerTestCrash".
 */
package app.audio;

import android.content.Context;

import app.scheduler.TaskRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import json.JsonMaps;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONObject;

public final class CrashReporterPlugin implements PluginLifecycle, MethodChannel.MethodCallHandler {
	/**
	 * Static and never reset on detach, so once the handler is installed it stays for the life of
	 * the process.
	 */
	public static boolean handlerInstalled;

	/**
	 * The default handler that was in place before CrashLogger replaced it, or null if there was
	 * none.
	 */
	public static Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * Stays null until the first attach, and the method calls below check for that.
	 */
	public static File crashDir;

	public MethodChannel channel;

	@Override
	public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		Context context = binding.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
		MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "ux/crash");
		methodChannel.setMethodCallHandler(this);
		this.channel = methodChannel;
		// The channel is rebound on every attach, but the directory and handler setup runs only
		// for the first one.
		if (handlerInstalled)
			return;
		handlerInstalled = true;
		File dir = new File(context.getCacheDir(), "ux_crashes");
		dir.mkdirs();
		crashDir = dir;
		// The earlier default handler must be read before it is replaced, otherwise the reference
		// to it is lost.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger());
	}

	@Override
	public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		MethodChannel methodChannel = this.channel;
		if (methodChannel != null)
			methodChannel.setMethodCallHandler(null);
		this.channel = null;
	}

	@Override
	public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
		String method = call.method;
		if (method != null)
			switch (method.hashCode()) {
				case -1948850018:
					if (method.equals("ackCrash")) {
						String id = call.arguments instanceof String ? (String) call.arguments : null;
						if (id == null) {
							result.error("bad_args", "expected String id", null);
							return;
						}
						File dir = crashDir;
						if (dir != null) {
							// The id is the file name without ".json", as "drainPending" returns
							// it; deleting a file that is already gone just returns false, and
							// success is still sent.
							File file = new File(dir, id + ".json");
							file.delete();
						}
						result.success(null);
						return;
					}
					break;
				case -1939079041:
					if (method.equals("drainPending")) {
						File dir = crashDir;
						if (dir == null || !dir.isDirectory()) {
							result.success(CollectionsKt.emptyList());
							return;
						}
						File[] files = dir.listFiles(new JsonFileFilter(0));
						List<File> list = files != null ? ArraysKt.toList(files) : null;
						if (list == null)
							list = CollectionsKt.emptyList();
						// Sorted by last-modified time, oldest first, so reports come back in the
						// order they were written.
						List<File> sorted = CollectionsKt.sortedWith(list, new FileOrderComparator(1));
						ArrayList out = new ArrayList(sorted.size());
						for (File it : sorted)
							try {
								String text = FilesKt.readText(it, Charsets.UTF_8);
								Map map = JsonMaps.toMap(new JSONObject(text));
								Map report = new LinkedHashMap(map);
								String name = it.getName();
								Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
								// Strips the last extension to form the id, for example
								// "a1b2.json" gives "a1b2"; a name with no dot is used whole.
								int index = StringsKt.getLastIndex(name);
								Intrinsics.checkNotNullParameter(name, "<this>");
								int dot = name.lastIndexOf(".", index);
								String stem = dot != -1 ? name.substring(0, dot) : name;
								Intrinsics.checkNotNullExpressionValue(stem, "substring(...)");
								report.put("id", stem);
								out.add(report);
							} catch (Exception e) {
								// Unreadable reports are discarded
								it.delete();
							}
						result.success(out);
						return;
					}
					break;
				case -1552616611:
					if (method.equals("triggerTestCrash")) {
						// The reply is sent before the crashing thread starts, so the Dart side
						// gets its result first.
						result.success(null);
						Thread thread = new Thread(new TaskRunnable(3), "ux-crash-test");
						thread.start();
						return;
					}
					break;
			}
		result.notImplemented();
	}
}
