// Stand-in for Play services' Continuation under the name the code uses: then maps a finished task.
package tasks;

public interface ResultMapper {
    Object then(PendingResult task) throws Exception;
}
