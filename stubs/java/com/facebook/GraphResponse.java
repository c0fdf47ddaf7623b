// Stand-in for the Facebook SDK: the answer to a Graph request (a JSON object, or an error message).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        // Every error shows code 400 here, not the server's own code.
        return "{Response: responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
