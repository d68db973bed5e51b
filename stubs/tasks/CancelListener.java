// Stand-in for Play services' OnCanceledListener under the name the code uses.
package tasks;

public interface CancelListener {
    void onCanceled();
}
