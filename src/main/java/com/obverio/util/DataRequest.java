package com.obverio.util;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obverio.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object through the app's Volley queue and hands it to a listener on the main
 * thread; a failed or unreadable answer is logged and dropped.
 */
public final class DataRequest {

    public interface Listener {
        void onData(JSONObject response) throws JSONException;
    }

    private DataRequest() {
    }

    public static void get(final String url, final Listener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onData(new JSONObject(response));
                } catch (JSONException e) {
                    Log.e("DataRequest", url, e);
                }
            }
        }, null);
        // Caching is off, so every call asks the server again.
        request.setShouldCache(false);
        App.getInstance().addToRequestQueue(request);
    }
}
