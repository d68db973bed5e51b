/*
 * Pairs an input device id with the display label built by listInputDevices.
 */
package app.audio;

public record AudioInput(int deviceId, String label) {
	@Override
	public int hashCode() {
		return Integer.hashCode(deviceId) * 31 + label.hashCode();
	}

	@Override
	public String toString() {
		return "AudioInput(deviceId=" + deviceId + ", label=" + label + ")";
	}
}
