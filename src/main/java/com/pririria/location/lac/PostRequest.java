/*
 * Base of the engine's direct requests. A subclass passes url and alternating names and values,
 * overrides onResponse, and uses answer to accept only err-0 replies. The parameter list is built
 * once, in the constructor. CellRequest also uses form for scheduled requests. The timeout is
 * 10000.
 */
package com.pririria.location.lac;

import com.pririria.net.HttpRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form the engine posts in place, on the calling thread; the subclass reads the answer.
 */
abstract class PostRequest extends HttpRequestTask {
    private final String url;
    private final List parameters;

    PostRequest(String url, Object... form) {
        this.url = url;
        this.parameters = form(form);
    }

    /** Name, value, name, value... as POST parameters. */
    static List form(Object... form) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Values go through String.valueOf, so form("mac", "m1", "lac", 7) gives mac=m1 and lac=7.
        // An odd count of arguments throws ArrayIndexOutOfBoundsException, and a name that is not
        // a String throws ClassCastException.
        for (int i = 0; i < form.length; i += 2)
            list.add(new BasicNameValuePair((String) form[i], String.valueOf(form[i + 1])));
        return list;
    }

    /** The answer when it came and its err is 0, else null. */
    static JSONObject answer(String content) {
        try {
            JSONObject json = content == null ? null : new JSONObject(content);
            // A missing err counts as -1 and so is rejected; a null or unparsable body also gives
            // null.
            return json != null && json.optInt("err", -1) == 0 ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected final String getUrl() {
        return url;
    }

    @Override
    protected final List getPostParameters() {
        return parameters;
    }

    @Override
    protected final int getTimeout() {
        return 10000;
    }
}
