// Stand-in for CameraX's LiveDataObservable under the name the code uses: observable = its LiveData.
package observe;

public class FileOutputOptions {
    public Object observable;
}
