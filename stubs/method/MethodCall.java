// Stand-in for CameraX's take-picture app callback holder under the name the code uses: method = the reply handler, arguments = the output file.
package method;

public class MethodCall {
    public Object method;
    public Object arguments;
}
