/*
 * Reads a stream to its end as text, and readObject parses that text as one JSONObject.
 * RequestHandler uses readText for its response bodies.
 */
package com.norlerix.merchant.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public static JSONObject readObject(InputStream in) throws IOException, JSONException {
        return new JSONObject(readText(in));
    }

    /** Reads the stream to its end as UTF-8 text. */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps a multi-byte character intact when it is split across two
        // 4096-byte reads.
        return out.toString("UTF-8");
    }
}
