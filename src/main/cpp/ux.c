/*
 * libux: the keyboard and device-orientation state of the app's native bridge.
 *
 * The Android side writes it through JNI (io.cyvonor.ux.KeyboardBridge and SensorBridge, from
 * the main thread); the Dart side reads the latest values through the exported ux_* functions
 * (Dart FFI), from its own thread. Each value is one atomic, so a reader never sees a torn value.
 * Heights are in dp, durations in seconds, the orientation in quarter turns (0 to 3).
 */
#include <jni.h>
#include <stdatomic.h>
#include <stdint.h>

static _Atomic double keyboard_height;
static _Atomic double keyboard_system_height;
static _Atomic double keyboard_anim_height;
static _Atomic double keyboard_anim_seconds;
static _Atomic int32_t device_orientation;

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_KeyboardBridge_nSetHeight(JNIEnv *env, jclass cls, jdouble height) {
	(void) env;
	(void) cls;
	atomic_store(&keyboard_height, height);
}

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_KeyboardBridge_nSetSystemHeight(JNIEnv *env, jclass cls, jdouble height) {
	(void) env;
	(void) cls;
	atomic_store(&keyboard_system_height, height);
}

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_KeyboardBridge_nSetAnim(JNIEnv *env, jclass cls, jdouble height, jdouble seconds) {
	(void) env;
	(void) cls;
	atomic_store(&keyboard_anim_height, height);
	atomic_store(&keyboard_anim_seconds, seconds);
}

JNIEXPORT void JNICALL
Java_io_cyvonor_ux_SensorBridge_nSetDeviceOrientation(JNIEnv *env, jclass cls, jint quarter_turns) {
	(void) env;
	(void) cls;
	atomic_store(&device_orientation, quarter_turns);
}

/* The keyboard height shown now, in dp. */
JNIEXPORT double ux_keyboard_height(void) {
	return atomic_load(&keyboard_height);
}

/* The keyboard height the system reports, in dp; 0 once the keyboard is hidden. */
JNIEXPORT double ux_keyboard_system_height(void) {
	return atomic_load(&keyboard_system_height);
}

/* The height, in dp, that the latest keyboard animation moves to. */
JNIEXPORT double ux_keyboard_anim_height(void) {
	return atomic_load(&keyboard_anim_height);
}

/* The duration, in seconds, of the latest keyboard animation. */
JNIEXPORT double ux_keyboard_anim_seconds(void) {
	return atomic_load(&keyboard_anim_seconds);
}

/* The device's rotation in quarter turns. */
JNIEXPORT int32_t ux_device_orientation(void) {
	return atomic_load(&device_orientation);
}
