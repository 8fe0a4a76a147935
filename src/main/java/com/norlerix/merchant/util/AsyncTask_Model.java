/*
 * Runs one HTTP request off the main thread and turns the reply into a JSONObject, alongside two
 * static helpers for a connectivity check and a short toast. A constructor fixes the URL, the
 * parameters and the method. doInBackground then sends a POST with the parameters, or a GET with
 * them appended as a query string, and parses the reply text through JSONParser. Either sentinel
 * reply or a parse failure yields null, so the result that onPostExecute receives can be null.
 */
package com.norlerix.merchant.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONObject;

public class AsyncTask_Model extends AsyncTask<Void, Void, JSONObject> {
    private Activity activity;
    private String Url;
    private HashMap<String, String> params;
    private Context context;
    private Toast toast;
    public static ProgressDialog PD;

    public String Image_path = null;
    public boolean post;

    public static boolean isConnected = false;

    public AsyncTask_Model(Activity activity, String Url, HashMap<String, String> params, boolean post) {
        this.activity = activity;
        // Only the application context is kept, so context does not hold on to the activity
        // itself.
        this.context = activity.getApplicationContext();
        this.Url = Url;
        this.params = params;
        this.post = post;
    }

    public AsyncTask_Model(String Url, HashMap<String, String> params, Context context, boolean post) {
        this.Url = Url;
        this.params = params;
        this.context = context;
        this.post = post;
    }

    public AsyncTask_Model(String Url, HashMap<String, String> params, Context context, String Image_path, boolean post) {
        this.Url = Url;
        this.params = params;
        this.context = context;
        this.Image_path = Image_path;
        this.post = post;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        // Create request handler object
        RequestHandler rh = new RequestHandler();

        String response;
        if (post){
           response = rh.sendPostRequest(Url, params);
        }else {
            // An empty map leaves Url with no question mark. The query is written back into the
            // Url field, so the log line below shows the full address.
            if (!params.isEmpty()) {
                // Each key and value is URL-encoded, so a space or comma in a value arrives as typed
                Url = Url.concat("?" + RequestHandler.encode(params));
            }

            response = rh.sendGetRequest(Url);
        }
        // Only the parameter names and the answer's length are logged, never a password or code
        AppLog.Log("JSONObject", "JSONObject " + Url +"|  |"+  response.length() + " chars");
        // params is dereferenced here on both paths, so callers must pass a map, even an empty
        // one, and never null. response.length() above likewise needs a non-null reply.
        AppLog.Log("JSONObject", "JSONObject "  + params.keySet());

        JSONObject jsonResult = null;
        // Either sentinel reply ends the task with null before any parsing, the same result as a
        // parse failure.
        if (response.equalsIgnoreCase("11111"))
        {
            return null;
        }else if (response.equalsIgnoreCase("22222")){
            return null;
        }
        else {
            // Read data from response.

            try {
                //Creating object for parsing the JSONObject
                InputStream in = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
                // Parse json string to object
                jsonResult = JSONParser.readObject(in);

            } catch (Exception j) {
                // A malformed body is printed and becomes null instead of failing the task.
                jsonResult = null;
                j.printStackTrace();
            }
            return jsonResult; // Return the data to onPostExecute method
        }
    }

    /**
     * Returns false when there is no ConnectivityManager or the active network is missing or not
     * connected. Otherwise it pings a fixed address once and reports false only on a non-zero
     * exit.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo NInfo = connectivityManager.getActiveNetworkInfo();

            if (NInfo == null
                    ||!( NInfo.isAvailable()
                    && NInfo.isConnected() && NInfo
                    .isConnectedOrConnecting())) {
                return false;
            } else {
                Runtime runtime = Runtime.getRuntime();
                // If the ping cannot start or the wait is interrupted, isAvailable stays true, and
                // waitFor blocks the caller until the process exits.
                try {
                    Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                    int     exitValue = ipProcess.waitFor();
                    if (exitValue != 0)
                    {
                        isAvailable = false;
                    }
                } catch (IOException e)
                { e.printStackTrace(); } catch (InterruptedException e)
                { e.printStackTrace(); }
            }
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }
    /**
     * Shows a short toast and cancels it after 2000 ms through a Handler on the calling thread's
     * Looper. Any exception is printed and swallowed, so a failure here stays silent.
     */
    public static void displayToast(Context ctx, String toast_message) {
        try {
            final Toast tst = Toast.makeText(ctx,toast_message, Toast.LENGTH_SHORT);
            tst.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tst.cancel();
                }
            }, 2000);
        }catch(Exception e){e.printStackTrace();}
    }
}
