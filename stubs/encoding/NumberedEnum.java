// Stand-in for protobuf-lite's numbered enum interface under the name the code uses.
package encoding;

public interface NumberedEnum {
    int getNumber();
}
