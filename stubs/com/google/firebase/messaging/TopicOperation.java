// Stand-in for Firebase Messaging's TopicOperation: an operation and the topic it applies to;
// TOPIC_NAME_REGEX is the pattern a topic name must match.
package com.google.firebase.messaging;

import java.util.regex.Pattern;

public final class TopicOperation {
    public static final Pattern TOPIC_NAME_REGEX = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final String operation;
    public final String topic;

    public TopicOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
