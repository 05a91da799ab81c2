/*
 * A ManagedTask whose doWork posts the form to url with HttpPoster and keeps the reply text.
 * LacRequestCallback reads that text with getResponse after the task ends.
 */
package com.pririria.location.lac;

import com.pririria.concurrent.ManagedTask;
import com.pririria.net.HttpPoster;

import java.util.List;

/**
 * Fetches the push messages left at a cell (mcc, mnc, lac, cid), as push_ci answers them; it runs
 * on the TaskScheduler.
 */
class CellRequest extends ManagedTask {
    private final String url;
    private final List parameters;
    /**
     * Null until doWork has run.
     */
    private String response;

    CellRequest(String url, int mcc, int mnc, int lac, int cid) {
        // The cell id goes out under the name ci.
        this(url, PostRequest.form("mcc", mcc, "mnc", mnc, "lac", lac, "ci", cid));
    }

    CellRequest(String url, List parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    @Override
    protected final void doWork() {
        response = HttpPoster.post(url, parameters);
    }

    final String getResponse() {
        return response;
    }
}
