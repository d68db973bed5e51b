/*
 * Runnable whose kind fixes one action: reading a static field, doing nothing, writing a debug log
 * line, or throwing.
 */
package app.scheduler;

import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class TaskRunnable implements Runnable {

    public final int kind;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case  0 -> {
                // Only reads the receiver's static field; the value is not used.
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
            }
            case  1 -> {
            }
            case  2 -> Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
            // Every kind other than 0, 1 and 2, negatives included, throws this RuntimeException
            // to the thread running the task.
            default -> throw new RuntimeException("ux/crash triggerTestCrash");
        }
    }

    private void doNothing() {}
}
