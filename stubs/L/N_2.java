// Stand-in for CameraX's VideoCapture use case under the name the code uses.
package L;

import u.l0_2;

public abstract class N_2 extends l0_2 {
}
