// Stand-in for CameraX's VideoCapture use case under the name the code uses.
package L;

import u.CameraUseCase;

public abstract class N_2 extends CameraUseCase {
}
