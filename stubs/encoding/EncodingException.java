// Stand-in for Firebase encoders' EncodingException under the name the code uses.
package encoding;

public final class EncodingException extends RuntimeException {
}
