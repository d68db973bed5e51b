// Stand-in for Play services' API client base, with its Settings. No Play services run here, so a
// call's task fails at once.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import tasks.TaskImpl;

public class GoogleApi {
    public final Context context;
    public final Api api;
    public final Api.ApiOptions apiOptions;
    public final Settings settings;

    public GoogleApi(Context context, Api api, Api.ApiOptions apiOptions, Settings settings) {
        this.context = context;
        this.api = api;
        this.apiOptions = apiOptions;
        this.settings = settings;
    }

    public final Task doBestEffortWrite(Object call) {
        TaskImpl task = new TaskImpl();
        task.setException(new IllegalStateException(api.getName() + " is not available"));
        return task;
    }

    public static final class Settings {
    }
}
