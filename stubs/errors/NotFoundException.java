// Stand-in for ZXing's NotFoundException under the name the code uses (ZXing's class is final and
// cannot be made outside it).
package errors;

public final class NotFoundException extends Exception {
    private NotFoundException() {
        super("not found");
    }

    public static NotFoundException create() {
        return new NotFoundException();
    }
}
