package com.pririria.location.lac;

import com.pririria.concurrent.ManagedTask;
import com.pririria.concurrent.TaskListener;
import com.pririria.net.TaskScheduler;

/**
 * Hands what a scheduled request found to its entry's callback, and frees the request's place on
 * the TaskScheduler. A request whose entry has been removed meanwhile does not run.
 */
class LacRequestCallback implements TaskListener {
    private final PushEngine engine;
    private final CellQuery query;

    LacRequestCallback(PushEngine engine, CellRequest task, CellQuery query, int index, int mcc, int mnc, int lac, int cid) {
        this(engine, query);
    }

    LacRequestCallback(PushEngine engine, CellQuery query) {
        this.engine = engine;
        this.query = query;
    }

    @Override
    public final boolean canRun(ManagedTask task) {
        synchronized (engine) {
            if (engine.entries.contains(query))
                return true;
        }
        TaskScheduler.getInstance().onTaskFinished(task);
        return false;
    }

    @Override
    public final void onTaskEnd(ManagedTask task) {
        query.callback.onResponse(((CellRequest) task).getResponse());
        TaskScheduler.getInstance().onTaskFinished(task);
    }
}
