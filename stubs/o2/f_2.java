// Stand-in for Play services' API client base under the name the code uses. No Play services
// run here, so a call's task fails at once.
package o2;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import tasks.TaskImpl;

public class f_2 {
    public final Context context;
    public final f4.p_2 api;
    public final b_2 apiOptions;
    public final e settings;

    public f_2(Context context, f4.p_2 api, b_2 apiOptions, e settings) {
        this.context = context;
        this.api = api;
        this.apiOptions = apiOptions;
        this.settings = settings;
    }

    public final Task b(int method, Object call) {
        TaskImpl task = new TaskImpl();
        task.setException(new IllegalStateException(api.name + " is not available"));
        return task;
    }
}
