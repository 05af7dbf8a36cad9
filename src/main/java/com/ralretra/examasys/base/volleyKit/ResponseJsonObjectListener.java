package com.ralretra.examasys.base.volleyKit;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the JSON reply of a REST call, or the error that stopped it.
 */
public interface ResponseJsonObjectListener {
    /**
     * Gets the parsed JSON body of a reply that succeeded.
     */
    void onSuccess(JSONObject response);

    /**
     * Called in place of onSuccess.
     */
    void onFailure(VolleyError volleyError);
}
