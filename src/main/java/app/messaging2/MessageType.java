/*
 * Message kinds with fixed numbers 0 to 3, where 0 marks an unknown type. getNumber exposes the
 * number used for encoding.
 */
package app.messaging2;

import encoding.NumberedEnum;

public enum MessageType implements NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override // NumberedEnum
    public final int getNumber() {
        return this.value;
    }
}
