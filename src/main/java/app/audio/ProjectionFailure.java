/*
 * Value holder pairing a failure code with a nullable message, with equality, hashing and text all
 * built from both fields.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;

/** A failure code with an optional message. */
public final class ProjectionFailure {
	public final String code;
	public final String message;

	public ProjectionFailure(String code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ProjectionFailure)) return false;
		ProjectionFailure that = (ProjectionFailure) other;
		if (!Intrinsics.areEqual(code, that.code)) return false;
		if (!Intrinsics.areEqual(message, that.message)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = code.hashCode();
		// Mixes in the message with the usual 31 multiplier; a null message counts as 0, so two
		// failures with the same code and no message hash alike.
		result = 31 * result + (message == null ? 0 : message.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ProjectionFailure(code=" + code + ", message=" + message + ")";
	}
}
