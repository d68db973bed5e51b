// Stand-in for datatransport's LogEventDropped: its Reason, whose number is what the store records.
package com.google.android.datatransport.runtime.firebase.transport;

public final class LogEventDropped {
    public enum Reason {
        MESSAGE_TOO_OLD(1);

        private final int number;

        Reason(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }
}
