package errors;

/** An error code and message that a channel call is answered with. */
public final class ErrorInfo {
	public final String code;
	public final String message;

	public ErrorInfo(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
