/*
 * Builds components that add LibraryVersion entries to a set, either with a fixed name and version
 * or with a version worked out when the container creates the component.
 */
package app.versioning;

import android.content.Context;

import com.google.firebase.platforminfo.VersionExtractor;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public abstract class LibraryComponents {
  public static Component libraryVersionComponent(String libraryName, String version) {
    return Component.intoSet(
        new LibraryVersion(libraryName, version),
        LibraryVersion.class
    );
  }

  public static Component contextualVersionComponent(String libraryName, VersionExtractor extractor) {
    // Kind 0 picks the extractor branch of LibraryVersionFactory.create, which reads the Context
    // that this required dependency supplies.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(new LibraryVersionFactory(libraryName, extractor, 0))
        .build();
  }
}
