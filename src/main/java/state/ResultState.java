package state;

/** State of a scanner view's pending result. */
public enum ResultState {
	IDLE
}
