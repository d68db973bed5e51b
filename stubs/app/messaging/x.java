// Stand-in for Firebase Messaging's TopicOperation under the name the code uses: an operation and
// the topic it applies to; d is the pattern a topic name must match.
package app.messaging;

import java.util.regex.Pattern;

public final class x {
    public static final Pattern d = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final String operation;
    public final String topic;

    public x(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
