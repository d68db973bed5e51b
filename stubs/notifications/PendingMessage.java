// Stand-in for a Firebase Messaging delivery waiting on its task under the name the code uses.
package notifications;

public final class PendingMessage {
    public Completion completion;

    public interface Completion {
        void setResult(Object result);
    }
}
