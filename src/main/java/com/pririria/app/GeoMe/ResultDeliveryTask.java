package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

/** The Class ResultDeliveryTask. */
final class ResultDeliveryTask implements Runnable {
    
    /** The callback. */
    private final ResultCallback callback;
    
    /** The result. */
    private final Object result;
    
    /** The task. */
    private PhotoLoadCallback task;

    /**
     * Instantiates a new result delivery task.
     *
     * @param task the task
     * @param callback the callback
     * @param result the result
     */
    ResultDeliveryTask(PhotoLoadCallback task, ResultCallback callback, Object result) {
        this.task = task;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // Passes result as given, null included, to the callback on whatever thread runs this
        // task.
        callback.onResult(result);
    }
}
