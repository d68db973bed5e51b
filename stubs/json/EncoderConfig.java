// Stand-in for Firebase encoders' JsonDataEncoderBuilder configuration under the name the code uses.
package json;

import java.util.Map;

public final class EncoderConfig {
    public Map<Class<?>, Object> objectEncoders;
    public Map<Class<?>, Object> valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNulls;
}
