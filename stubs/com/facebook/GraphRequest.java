// Stand-in for the Facebook SDK's GraphRequest: sends the call over HTTP to the Graph API host, which the setting
// quiz.facebook.graph (system property, or environment variable QUIZ_FACEBOOK_GRAPH) points elsewhere, e.g. at a
// local server; executeAndWait blocks, hands the response to the callback and returns it.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    private static String host() {
        String host = System.getProperty("quiz.facebook.graph", System.getenv("QUIZ_FACEBOOK_GRAPH"));
        return host != null ? host : "https://graph.facebook.com";
    }

    public GraphResponse executeAndWait() {
        GraphResponse response;
        try {
            Uri.Builder uri = Uri.parse(host() + graphPath).buildUpon();
            // Every parameter goes in the query string, POST too, whereas the SDK sends POST
            // parameters in the body; parameters.getString gives null for values that are not
            // strings.
            for (String key : parameters.keySet()) uri.appendQueryParameter(key, parameters.getString(key));
            if (accessToken != null) uri.appendQueryParameter("access_token", accessToken.getToken());
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject error = json.optJSONObject("error");
            response = status < 400 && error == null ? new GraphResponse(body, json, null)
                    : new GraphResponse(body, null, new FacebookRequestError(status, error != null ? error.optString("message") : body));
        } catch (Exception e) {
            // A failure with no HTTP answer gets status -1 and the exception's text as its
            // message.
            response = new GraphResponse(null, null, new FacebookRequestError(-1, String.valueOf(e)));
        }
        if (callback != null) callback.onCompleted(response);
        return response;
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
