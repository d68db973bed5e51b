// Stand-in for a CameraX capture session under the name the code uses.
package session;

public class Session {
}
