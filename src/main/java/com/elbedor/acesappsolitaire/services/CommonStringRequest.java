/*
 * Builds and sends Volley string requests whose body is a JSON object. The Builder collects the
 * queue, URL, HTTP method, a parameter map and an optional callback. build() turns the map into
 * UTF-8 JSON with Gson, wraps the callback in Volley's success and error listeners, and adds the
 * request to the queue in one step. Each request waits up to 60 seconds per attempt and is retried
 * up to 3 times.
 */
package com.elbedor.acesappsolitaire.services;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.elbedor.acesappsolitaire.interfaces.IServiceCallback;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CommonStringRequest extends StringRequest {

    /**
     * Set by Builder.build before the request is queued; Volley sends these bytes in place of
     * form-encoded params.
     */
    private byte[] body;

    private CommonStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        // The multiplier 1.0 keeps the timeout at 60000 ms for each retry, so a failing call can
        // take four attempts of up to a minute each.
        setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1.0f));
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public static class Builder {
        private RequestQueue requestQueue;
        private String url;
        private int method;
        /**
         * A HashMap keeps no insertion order, so the keys may appear in any order in the JSON
         * body.
         */
        private Map<String, Object> params = new HashMap<>();

        private IServiceCallback serviceCallback;

        public Builder setRequestQueue(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;

            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;

            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;

            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            // Replaces the map. Later putParam calls write into the map passed in here.
            this.params = params;

            return this;
        }

        public Builder setServiceCallback(IServiceCallback serviceCallback) {
            this.serviceCallback = serviceCallback;

            return this;
        }

        public Builder putParam(String key, Object value) {
            this.params.put(key, value);

            return this;
        }

        public CommonStringRequest build() {
            CommonStringRequest commonStringRequest = new CommonStringRequest(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers responses on the main thread. A null callback means the
                    // reply is simply dropped.
                    if (serviceCallback != null)
                        serviceCallback.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (serviceCallback != null)
                        serviceCallback.onError(error.getLocalizedMessage());
                }
            });

            // Example: params {level=3} become the bytes of {"level":3}. Gson with default
            // settings leaves out keys whose value is null.
            commonStringRequest.setBody(new Gson().toJson(this.params).getBytes(Charset.forName("UTF-8")));

            // The request is queued here, so build() sends it. setRequestQueue must have been
            // called first, because a null queue throws at this line.
            requestQueue.add(commonStringRequest);

            return commonStringRequest;
        }

    }
}
