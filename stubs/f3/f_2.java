// Stand-in for Firebase encoders' default fallback ObjectEncoder under the name the code uses: X is
// its instance.
package f3;

public final class f_2 {
    public static final f_2 X = new f_2();
}
