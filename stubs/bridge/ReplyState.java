// Stand-in for a pending Pigeon host-API reply under the name the code uses: the reply list and the
// error envelope for a failure.
package bridge;

import android.util.Log;

import java.util.ArrayList;

public final class ReplyState {
    public int kind;
    public ArrayList args = new ArrayList();
    public Reply reply;

    public void fail(Exception error) {
        ArrayList<Object> envelope = new ArrayList<>();
        envelope.add(error.toString());
        envelope.add(error.getClass().getSimpleName());
        envelope.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        reply.send(envelope);
    }

    public interface Reply {
        void send(Object reply);
    }
}
