// Stand-in for CameraX's CameraX instance under the name the code uses: repository holds the
// camera devices.
package u;

import w.CameraRepository;

public final class CameraSelector {
    public final CameraRepository repository;

    public CameraSelector(CameraRepository repository) {
        this.repository = repository;
    }
}
