// Stand-in for CameraX's LiveDataObservable: liveData is its LiveData.
package androidx.camera.core.impl;

public class LiveDataObservable {
    public Object liveData;
}
