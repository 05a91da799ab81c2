/*
 * Posts mcc, mnc and lac. When the answer has err 0 and a ci array, it turns the array into a set
 * of cell ids for the LacIdsCallback; any other answer makes no call.
 */
package com.pririria.location.lac;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks which cells of a location area (mcc, mnc, lac) hold push messages for the user now; -1
 * stands for any cell of the area.
 */
final class LacByCellRequest extends PostRequest {
    private final LacIdsCallback callback;

    LacByCellRequest(LacIdsCallback callback, String url, int mcc, int mnc, int lac) {
        super(url, "mcc", mcc, "mnc", mnc, "lac", lac);
        this.callback = callback;
    }

    @Override
    protected final void onResponse(String content) {
        JSONObject answer = answer(content);
        JSONArray ci = answer == null ? null : answer.optJSONArray("ci");
        if (ci != null) {
            HashMap cells = new HashMap();
            for (int i = 0; i < ci.length(); i++)
                cells.put(ci.optInt(i), Boolean.TRUE);
            callback.onCells(cells);
        }
    }
}
