/*
 * Immutable pair of a library name and a version with value equality; LibraryVersionSource joins
 * sets of these into a user-agent string.
 */
package app.versioning;

public final class LibraryVersion {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    // Only version is null-checked; a null libraryName is stored, but equals and hashCode then
    // throw NullPointerException.
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.libraryName) && this.version.equals(that.version);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int hash = 1;
    hash *= 1000003;
    hash ^= libraryName.hashCode();
    hash *= 1000003;
    hash ^= version.hashCode();
    return hash;
  }

  @Override
  public final String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName
        + ", version=" + version
        + "}";
  }
}
