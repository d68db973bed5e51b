// Stand-in for Firebase's user-agent publisher interface under the name the code uses.
package app.versioning;

public interface VersionProvider {
    String getVersions();
}
