/*
 * The TaskListener shared by cell and access point requests. canRun checks, under the engine lock,
 * that the query is still one of the engine's entries. If not, the task is reported finished and
 * does not run. onTaskEnd passes a response on only when its answer has err 0 and a non-empty ret
 * array, and it always reports the task finished.
 */
package com.pririria.location.lac;

import com.pririria.concurrent.ManagedTask;
import com.pririria.concurrent.TaskListener;
import com.pririria.net.TaskScheduler;

import org.json.JSONObject;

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
        // The task is reported finished outside the lock, so the scheduler frees its place even
        // when the task is skipped.
        TaskScheduler.getInstance().onTaskFinished(task);
        return false;
    }

    /** Like the push hook, it hands on only an answer that holds push messages. */
    @Override
    public final void onTaskEnd(ManagedTask task) {
        String response = ((CellRequest) task).getResponse();
        JSONObject answer = PostRequest.answer(response);
        if (answer != null && answer.optJSONArray("ret") != null && answer.optJSONArray("ret").length() > 0)
            query.callback.onResponse(response);
        TaskScheduler.getInstance().onTaskFinished(task);
    }
}
