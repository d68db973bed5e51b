/*
 * Builds a user-agent string from library versions. The constructor joins a fixed set once.
 * getUserAgent then appends whatever entries are currently in the HashSet held by an ObjectHolder,
 * copying that set while holding its lock before reading it.
 */
package app.versioning;

import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSource implements UserAgentPublisher {
  public final String versions;
  public final ObjectHolder source;

  public LibraryVersionSource(Set set, ObjectHolder source) {
    this.versions = joinVersions(set);
    this.source = source;
  }

  /**
   * Joins entries as name/version separated by single spaces, in the set's iteration order; for
   * example, entries (a, 1) and (b, 2) may give "a/1 b/2", and an empty set gives an empty string.
   */
  public static String joinVersions(Set versions) {
    StringBuilder all = new StringBuilder();
    Iterator iterator = versions.iterator();
    while (iterator.hasNext()) {
      LibraryVersion version = (LibraryVersion) iterator.next();
      all.append(version.libraryName).append('/').append(version.version);
      if (iterator.hasNext()) {
        all.append(' ');
      }
    }
    return all.toString();
  }

  @Override
  public final String getUserAgent() {
    String globalVersions = versions;
    ObjectHolder holder = source;
    Set set;
    synchronized ((HashSet) holder.payload) {
      set = new HashSet((HashSet) holder.payload);
    }
    if (set.isEmpty()) {
      return globalVersions;
    } else {
      Set current;
      synchronized ((HashSet) holder.payload) {
        current = new HashSet((HashSet) holder.payload);
      }
      return globalVersions + ' ' + joinVersions(current);
    }
  }
}
