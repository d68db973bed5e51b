// Stand-in for datatransport's client-metrics cursor reader: groups the
// dropped-event rows (log_source, reason, events_dropped_count) by log source into the result map and
// the builder's items.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder;

public final class DroppedEventsReader {
    public final SQLiteEventStore store;
    public final Map<Object, Object> result;
    public final ClientMetricsBuilder builder;
    public final int kind;

    public DroppedEventsReader(SQLiteEventStore store, Map result, ClientMetricsBuilder builder, int kind) {
        this.store = store;
        this.result = result;
        this.builder = builder;
        this.kind = kind;
    }

    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            long[] dropped = {cursor.getInt(1), cursor.getLong(2)};
            ((List<Object>) result.computeIfAbsent(logSource, key -> new ArrayList<>())).add(dropped);
        }
        builder.items.addAll(result.entrySet());
        return builder;
    }
}
