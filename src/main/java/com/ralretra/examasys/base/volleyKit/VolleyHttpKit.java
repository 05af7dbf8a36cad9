/*
 * Builds GET addresses for the server's REST methods and sends them as JSON requests on one shared
 * Volley queue. Each reply or error goes to the caller's listener. Only the first queue ever
 * passed to getInstance is used, because the instance is created once and kept in a static.
 */
package com.ralretra.examasys.base.volleyKit;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralretra.examasys.base.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Calls the server's REST methods: the base address, then the method name, then one path segment
 * per parameter, sent as a GET on the process's request queue.
 */
public class VolleyHttpKit {
    private static VolleyHttpKit m_VolleyHttpKit = null;
    private RequestQueue m_queue;

    private VolleyHttpKit(RequestQueue queue) {
        m_queue = queue;
    }

    /**
     * A later call with a different queue still returns the instance bound to the first queue.
     */
    public static synchronized VolleyHttpKit getInstance(RequestQueue queue) {
        if (m_VolleyHttpKit == null) {
            m_VolleyHttpKit = new VolleyHttpKit(queue);
        }
        return m_VolleyHttpKit;
    }

    public void getRest(String method, List<String> params, final ResponseJsonObjectListener listener) {
        // Example: with method "GetApps" and params ["a b", null], the address becomes the base
        // address followed by "GetApps/a%20b/". The null gives an empty last segment.
        StringBuilder url = new StringBuilder(HttpUtils.getBaseUrl()).append(method);
        for (String param : params) {
            url.append('/').append(encodeSegment(param));
        }
        // A null body together with GET sends no request body; the reply must parse as a JSON
        // object, or the error listener is called.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFailure(error);
                    }
                });
        m_queue.add(request);
    }

    // A null parameter is sent as an empty segment.
    private static String encodeSegment(String param) {
        if (param == null) {
            return "";
        }
        try {
            // URLEncoder turns a space into "+", which a path would read as a literal plus, so it
            // is rewritten to %20. A real "+" was already encoded as %2B and is left as is.
            return URLEncoder.encode(param, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
