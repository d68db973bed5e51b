/*
 * Holds the chosen input device id; equality compares only that id.
 */
package app.audio;

public record Microphone(int deviceId) {
	@Override
	public int hashCode() {
		return Integer.hashCode(deviceId);
	}

	@Override
	public String toString() {
		return "Microphone(deviceId=" + deviceId + ")";
	}
}
