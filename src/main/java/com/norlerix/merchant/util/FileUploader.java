/*
 * The upload is asynchronous: uploadFiles returns at once, and the outcome is only logged through
 * AppLog. The log holds either the path parsed from the reply or the status and body of a failure,
 * so the caller gets no result back.
 */
package com.norlerix.merchant.util;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.norlerix.merchant.modelclass.ImageUpload;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

/**
 * Posts an invoice's files with its InvoiceId to the upload path, through the same server setting
 * as RequestHandler.
 */
public class FileUploader {

    public static final String UPLOAD_URL = "https://api.merchant-service.example/api/invoice/uploadfiles";

    public void uploadFiles(String invoiceId, RequestParams params) throws JSONException {
        // Adds the id to the caller's own params object, so that object still carries InvoiceId
        // afterward.
        params.put("InvoiceId", invoiceId);
        // serverUrl swaps the scheme and host when the merchant.server property is set.
        new AsyncHttpClient().post(RequestHandler.serverUrl(UPLOAD_URL), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is parsed as JSON into ImageUpload, and only its path is logged.
                ImageUpload upload = new Gson().fromJson(responseString, ImageUpload.class);
                AppLog.Log("upload files", "" + upload.path);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.Log("upload files", "failed " + statusCode + " " + responseString);
            }
        });
    }
}
