// Stand-in for the Facebook SDK: a Graph request, answered on the main thread by a small in-process Graph service that knows the users signed in through FacebookLoginManager (GET "me" with "fields"; DELETE "me/permissions" revokes the app).
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeRequest {
    /** Told the requested user's JSON object (null on error) and the whole answer. */
    public interface Callback {
        void onCompleted(JSONObject object, GraphResult response);
    }

    /** Told the whole answer. */
    public interface ResponseCallback {
        void onCompleted(GraphResult response);
    }

    public enum HttpMethod { GET, POST, DELETE }

    /** The Graph service's users, by access token. */
    private static final Map<String, JSONObject> USERS = new HashMap<>();

    private final AccessTokenStore accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final ResponseCallback callback;
    private Bundle parameters;

    public MeRequest(AccessTokenStore accessToken, String graphPath, Bundle parameters, HttpMethod method, ResponseCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.method = method != null ? method : HttpMethod.GET;
        this.callback = callback;
    }

    public static MeRequest newMeRequest(AccessTokenStore accessToken, final Callback callback) {
        return new MeRequest(accessToken, "me", null, HttpMethod.GET, new ResponseCallback() {
            @Override
            public void onCompleted(GraphResult response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    static synchronized void registerUser(String token, JSONObject me) {
        USERS.put(token, me);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResult result = execute();
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }
        });
    }

    private GraphResult execute() {
        synchronized (MeRequest.class) {
            JSONObject me = accessToken == null ? null : USERS.get(accessToken.getToken());
            if (me == null) {
                return new GraphResult(null, "Invalid OAuth access token.");
            }
            String path = graphPath.replaceAll("^/+|/+$", "");
            try {
                if (path.equals("me") && method == HttpMethod.GET) {
                    String fields = parameters.getString("fields");
                    if (fields == null) {
                        return new GraphResult(new JSONObject().put("id", me.get("id")).putOpt("name", me.opt("name")), null);
                    }
                    JSONObject answer = new JSONObject();
                    for (String field : fields.split(",")) {
                        answer.putOpt(field.trim(), me.opt(field.trim()));
                    }
                    return new GraphResult(answer, null);
                }
                if (path.equals("me/permissions") && method == HttpMethod.DELETE) {
                    USERS.remove(accessToken.getToken());
                    return new GraphResult(new JSONObject().put("success", true), null);
                }
            } catch (JSONException e) {
                return new GraphResult(null, e.getMessage());
            }
            return new GraphResult(null, "Unsupported request: " + method + " " + graphPath);
        }
    }
}
