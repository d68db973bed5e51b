/*
 * Message delivery events with fixed numbers 0 to 2, where 0 marks an unknown event. getNumber
 * returns the number used for encoding.
 */
package app.messaging2;

import encoding.NumberedEnum;

public enum DeliveryEvent implements NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int value;

    DeliveryEvent(int value) {
        this.value = value;
    }

    @Override // NumberedEnum
    public final int getNumber() {
        return this.value;
    }
}
