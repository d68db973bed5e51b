// Stand-in for the datatransport runtime's alarm receiver: only the static field the code reads.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
