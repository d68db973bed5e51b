// Stand-in for datatransport's LogEventDropped.Reason under the name the code uses.
package metrics;

public enum DropReason {
    MESSAGE_TOO_OLD(1);

    public final int number;

    DropReason(int number) {
        this.number = number;
    }
}
