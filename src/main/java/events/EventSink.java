package events;

import java.util.Map;

/** Where a camera sends its events ({handle, event, ...}). */
public interface EventSink {
    void send(Map<String, Object> event);
}
