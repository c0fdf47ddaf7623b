// Stand-in for the Facebook SDK: a Graph request, answered on the main thread by a small in-process Graph service that knows the users signed in through LoginManager (GET "me" with "fields"; DELETE "me/permissions" revokes the app).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /** Told the requested user's JSON object (null on error) and the whole answer. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Told the whole answer. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** The Graph service's users, by access token. */
    private static final Map<String, JSONObject> USERS = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.method = method != null ? method : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /** Tells the Graph service the profile of a user signed in through LoginManager, by access token. */
    public static synchronized void registerUser(String token, JSONObject me) {
        USERS.put(token, me);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The request itself also runs on the main thread here; the real SDK runs it off the main
        // thread and only calls back on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse result = execute();
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }
        });
    }

    private GraphResponse execute() {
        synchronized (GraphRequest.class) {
            JSONObject me = accessToken == null ? null : USERS.get(accessToken.getToken());
            if (me == null) {
                return new GraphResponse(null, "Invalid OAuth access token.");
            }
            String path = graphPath.replaceAll("^/+|/+$", "");
            try {
                if (path.equals("me") && method == HttpMethod.GET) {
                    String fields = parameters.getString("fields");
                    if (fields == null) {
                        return new GraphResponse(new JSONObject().put("id", me.get("id")).putOpt("name", me.opt("name")), null);
                    }
                    // Only the listed fields that the profile holds are answered, so the id is
                    // left out unless it is listed; the real Graph API adds the id to every such
                    // answer.
                    JSONObject answer = new JSONObject();
                    for (String field : fields.split(",")) {
                        answer.putOpt(field.trim(), me.opt(field.trim()));
                    }
                    return new GraphResponse(answer, null);
                }
                if (path.equals("me/permissions") && method == HttpMethod.DELETE) {
                    USERS.remove(accessToken.getToken());
                    return new GraphResponse(new JSONObject().put("success", true), null);
                }
            } catch (JSONException e) {
                return new GraphResponse(null, e.getMessage());
            }
            return new GraphResponse(null, "Unsupported request: " + method + " " + graphPath);
        }
    }
}
