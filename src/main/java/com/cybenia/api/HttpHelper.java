/*
 * Two stateless helpers over HttpURLConnection that share a 5 s connect and 15 s read timeout.
 * openStream hands a GET body to the caller, and postForJson sends a form and reads the whole
 * reply into a JSON object. Both report a failure by returning null rather than by throwing.
 */
package com.cybenia.api;

import com.cybenia.common.util.futils.FLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain HTTP for ApiClient: a GET stream for images and a form POST whose reply is JSON.
 */
public class HttpHelper {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * The body of a GET on spec, or null when the request fails.
     */
    public static InputStream openStream(String spec) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(spec).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200, even another 2xx such as 204, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            // The connection stays open for the caller; closing the returned stream is the
            // caller's job.
            return conn.getInputStream();
        } catch (Exception e) {
            FLogger.d("openStream failed: " + spec + " " + e);
            return null;
        }
    }

    /**
     * POSTs params (may be null) form-encoded to url and parses the reply as a JSON object; null
     * when the request fails or the reply is not JSON.
     */
    public static JSONObject postForJson(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty field, so {a=null} becomes "a="; pairs
                    // follow the map's iteration order.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The body must be fully written and closed before getResponseCode, which sends the
            // request and waits for the status line.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FLogger.d("postForJson http " + conn.getResponseCode() + ": " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole body is buffered first; text that is not a JSON object throws into the
            // catch and yields null.
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (Exception e) {
            FLogger.d("postForJson failed: " + url + " " + e);
            return null;
        } finally {
            // Runs on every path (success, bad status or exception); conn is still null if the
            // failure came while building the body.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
