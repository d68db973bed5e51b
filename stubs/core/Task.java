// Stand-in for a unit of work run by an AsyncCallable, under the name the code uses.
package core;

import java.io.IOException;

import org.json.JSONException;

public interface Task {
    void call() throws IOException, JSONException;
}
