package com.norlerix.merchant.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request and gives back the body text, "11111" when no connection could be made or
 * "22222" when the HTTP status is not 200.
 */
public class RequestHandler {

    public String sendGetRequest(String requestURL) {
        return send(requestURL, null);
    }

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        return send(requestURL, encode(postDataParams));
    }

    /** The parameters as "k=v&k2=v2", each key and value URL-encoded in UTF-8. */
    static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /**
     * With the system property merchant.server set (like http://127.0.0.1:8089), it replaces the
     * scheme and host of the URL; the path and query stay.
     */
    static String serverUrl(String url) {
        String server = System.getProperty("merchant.server");
        return server == null ? url : server + url.replaceFirst("^[A-Za-z]+://[^/]+", "");
    }

    private String send(String requestURL, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(requestURL)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "22222";
            }
            InputStream in = conn.getInputStream();
            try {
                return JSONParser.readText(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "11111";
        }
    }
}
