/*
 * Accepts names ending in ".json" for either kind, so names ending in ".json.tmp" are left out.
 */
package app.audio;

import java.io.File;
import java.io.FilenameFilter;

@SuppressWarnings({"NullableProblems", "FieldCanBeLocal"})
public final class JsonFileFilter implements FilenameFilter {
	public final int kind;
	public JsonFileFilter(int kind) {
		this.kind = kind;
	}

	@Override
	public boolean accept(File folder, String name) {
		switch (kind) {
			case 0:
				return name.endsWith(".json");
			default:
				return name.endsWith(".json");
		}
	}
}
