/*
 * Calls the cloud face API over HttpURLConnection. detectFace streams the RequestBuilder's image
 * file as the POST body, and asks for age and smile when withAttributes was set. detectLandmark
 * posts an empty body with the face id in the query. Both go through post, which builds the URL
 * from ApiConfig.apiServer and the credentials, reads the whole reply as UTF-8 and parses it as
 * JSON.
 */
package com.evrolix.mybaby.api.client;

import android.util.Log;

import com.evrolix.mybaby.common.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the cloud face API at ApiConfig.apiServer. Each call posts to "detection/detect"
 * (the image file as the body) or "detection/landmark" (the face id), with the key and secret in
 * the query, and returns the JSON reply; a reply other than 200 throws.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * Used for both the connect and each read, so a stalled call fails after 30 seconds instead of
     * holding its thread.
     */
    private static final int TIMEOUT_MS = 30000;

    private final String apiKey;
    private final String apiSecret;
    private final boolean withAttributes;
    private final boolean debug;

    /**
     * @param withAttributes asks detection for each face's age and smile
     * @param debug logs each request and reply
     */
    public ApiClient(String apiKey, String apiSecret, boolean withAttributes, boolean debug) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.withAttributes = withAttributes;
        this.debug = debug;
    }

    public JSONObject detectFace(RequestBuilder params) throws IOException, JSONException {
        String query = withAttributes ? "&attribute=age,smiling" : "";
        // Closed in the finally block, so the file is released whether the post returns or throws.
        InputStream in = new FileInputStream(params.imageFile);
        try {
            return post("detection/detect", query, in);
        } finally {
            in.close();
        }
    }

    public JSONObject detectLandmark(RequestBuilder params) throws IOException, JSONException {
        // The id goes into the query string, so it is URL-encoded; there is no body.
        return post("detection/landmark", "&face_id=" + URLEncoder.encode(params.faceId, "UTF-8"), null);
    }

    private JSONObject post(String method, String query, InputStream body) throws IOException, JSONException {
        // The query argument is appended as it is, so callers pass it already encoded and starting
        // with '&'.
        URL url = new URL(ApiConfig.apiServer + method + "?api_key=" + URLEncoder.encode(apiKey, "UTF-8")
                + "&api_secret=" + URLEncoder.encode(apiSecret, "UTF-8") + query);
        if (debug) {
            Log.d(TAG, "POST " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Output is enabled even with no body, so a landmark call sends zero bytes through the
            // same path.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            if (body != null) {
                copy(body, out);
            }
            out.close();
            int code = connection.getResponseCode();
            // A non-200 reply is read from the error stream, which may be null; the text is then
            // empty, but the exception still names the code.
            InputStream in = code == HttpURLConnection.HTTP_OK
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, reply);
                in.close();
            }
            String text = reply.toString("UTF-8");
            if (debug) {
                Log.d(TAG, code + " " + text);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                // Thrown before parsing, so an error reply never comes back as a result.
                throw new IOException(method + " failed: " + code + " " + text);
            }
            return new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
