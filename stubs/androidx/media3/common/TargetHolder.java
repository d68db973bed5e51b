// Stand-in for a media3 holder whose target is the object it was made for.
package androidx.media3.common;

public class TargetHolder {
    public Object target;
}
