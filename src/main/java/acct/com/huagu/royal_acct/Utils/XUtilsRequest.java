/*
 * Sends a url-encoded form POST on a new thread per call, parses the reply as JSON and passes it
 * to a RequestResult on the main looper. Any failure in sending, reading or parsing reaches
 * onFailure with the exception's text. The caller's map is copied first, so later edits to it do
 * not change the request.
 */
package acct.com.huagu.royal_acct.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the backend off the main thread and hands the JSON answer back on the main
 * thread. The request name given to the callback is the map's "action". As in xUtils, an exception
 * thrown by onSuccess is handed to onFailure.
 */
public class XUtilsRequest {
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread called
     * PostRequest.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public XUtilsRequest(Context context) {
    }

    public void PostRequest(final String url, final HashMap<String, String> map, final RequestResult requestResult) {
        // Read on the caller's thread; a map without an "action" key gives null as the request
        // name.
        final String action = map.get("action");
        final HashMap<String, String> params = new HashMap<>(map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error;
                try {
                    // HttpURLConnection throws from getInputStream for an error status, and an
                    // empty or non-JSON body throws here, so each of these becomes a failure.
                    result = new JSONObject(post(url, params));
                    error = null;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final JSONObject json = result;
                final String ex = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json == null) {
                            requestResult.onFailure(action, ex);
                            return;
                        }
                        // onSuccess may have done part of its work before throwing, and in that
                        // case onFailure runs as well.
                        try {
                            requestResult.onSuccess(action, json);
                        } catch (Exception e) {
                            Log.e("XUtilsRequest", action, e);
                            requestResult.onFailure(action, String.valueOf(e));
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, HashMap<String, String> map) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are joined in HashMap order, so parameter order is not fixed; a null value is sent
        // as an empty string, and URLEncoder turns "a b&c" into "a+b%26c".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is ten seconds, so a silent server fails after about that long, either
        // while connecting or on any one read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        connection.disconnect();
        return buffer.toString("UTF-8");
    }

    public interface RequestResult {
        void onSuccess(String request, JSONObject result) throws JSONException;

        void onFailure(String request, String ex);
    }
}
