/*
 * Client operating system kinds with fixed numbers 0 to 3, where 0 marks an unknown platform.
 * getNumber returns that fixed number.
 */
package app.messaging2;

import encoding.NumberedEnum;

public enum ClientPlatform implements NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int value;

    ClientPlatform(int value) {
        this.value = value;
    }

    @Override // NumberedEnum
    public final int getNumber() {
        return this.value;
    }
}
