/*
 * Each public getter calls one no-argument libux function and casts the boxed result to the Java
 * type its layout names. The shared helper locates the library, resolves the symbol and builds a
 * new downcall handle on every call, so nothing is cached.
 */
package io.cyvonor.ux;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.reflect.Array;
import java.util.Optional;

/**
 * Reads libux's exported values as the Dart side does through FFI. Java's foreign function API is
 * looked up at run time, because the code is compiled for Java 21, where it is still a preview.
 */
public final class DartFfi {
	private DartFfi() {
	}

	public static double keyboardHeight() {
		return (double) call("ux_keyboard_height", "JAVA_DOUBLE");
	}

	public static double keyboardSystemHeight() {
		return (double) call("ux_keyboard_system_height", "JAVA_DOUBLE");
	}

	public static double keyboardAnimHeight() {
		return (double) call("ux_keyboard_anim_height", "JAVA_DOUBLE");
	}

	public static double keyboardAnimSeconds() {
		return (double) call("ux_keyboard_anim_seconds", "JAVA_DOUBLE");
	}

	public static int deviceOrientation() {
		return (int) call("ux_device_orientation", "JAVA_INT");
	}

	private static Object call(String function, String returnLayout) {
		try {
			Class<?> arena = Class.forName("java.lang.foreign.Arena");
			Class<?> lookup = Class.forName("java.lang.foreign.SymbolLookup");
			Class<?> layout = Class.forName("java.lang.foreign.MemoryLayout");
			Class<?> descriptor = Class.forName("java.lang.foreign.FunctionDescriptor");
			Class<?> segment = Class.forName("java.lang.foreign.MemorySegment");
			Class<?> linker = Class.forName("java.lang.foreign.Linker");
			Class<?> option = Class.forName("java.lang.foreign.Linker$Option");
			Object library = lookup.getMethod("libraryLookup", java.nio.file.Path.class, arena)
					.invoke(null, library().toPath(), arena.getMethod("global").invoke(null));
			// A missing symbol makes orElseThrow throw, and the catch below turns that into an
			// AssertionError naming the function.
			Object symbol = ((Optional<?>) lookup.getMethod("find", String.class).invoke(library, function)).orElseThrow();
			// returnLayout must name a static ValueLayout field, such as JAVA_DOUBLE.
			Object returns = Class.forName("java.lang.foreign.ValueLayout").getField(returnLayout).get(null);
			// The empty MemoryLayout array fills the varargs argument list, so the descriptor
			// declares no parameters.
			Object signature = descriptor.getMethod("of", layout, layout.arrayType())
					.invoke(null, returns, Array.newInstance(layout, 0));
			// The nativeLinker result is the receiver of downcallHandle, and the empty Option
			// array passes no linker options.
			MethodHandle handle = (MethodHandle) linker.getMethod("downcallHandle", segment, descriptor, option.arrayType())
					.invoke(linker.getMethod("nativeLinker").invoke(null), symbol, signature, Array.newInstance(option, 0));
			// The result comes back boxed, for example a Double for JAVA_DOUBLE, and the getters
			// unbox it with their cast.
			return handle.invoke();
		} catch (Throwable e) {
			throw new AssertionError("libux " + function, e);
		}
	}

	private static File library() {
		// Directories are tried in path order, and the first holding the platform file name, such
		// as libux.so on Linux, wins.
		for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
			File file = new File(dir, System.mapLibraryName("ux"));
			if (file.isFile()) return file;
		}
		throw new AssertionError("libux not on java.library.path");
	}
}
