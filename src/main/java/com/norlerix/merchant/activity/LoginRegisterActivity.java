/*
 * Merchant login screen. On create it applies the stored language and fetches the country list
 * from the server, waiting for the result. Each country is stored in the static showList as a
 * "name (code)" string, and the dial-code picker, login and forgot-password buttons are then wired
 * up. On login the code is taken from the chosen entry and proceedLogin runs on a worker thread;
 * it stores the MerchantUser in shared preferences and returns "success". LoginValidation then
 * switches back to the UI thread to open BaseViewPager or show an error. Back must be pressed
 * twice within 2 seconds to leave.
 */
package com.norlerix.merchant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlerix.merchant.R;
import com.norlerix.merchant.modelclass.CountryCode;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.AsyncTask_Model;
import com.norlerix.merchant.util.ConnectivityReceiver;
import com.norlerix.merchant.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRegisterActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Set by the first back press and cleared 2000 ms later by tapTwiceToExit.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Static, so it outlives this activity and is shared by its instances; it stays empty, or
     * keeps an earlier list, when the fetch fails.
     */
    public static List<String> showList = new ArrayList<>();
    /**
     * Application context, used for shared preferences and for toasts shown from LoginValidation.
     */
    public Context context;
    /**
     * Null until the first login press; showProgressDialog makes a new dialog each time.
     */
    private ProgressDialog mProgressDialog = null;
    private EditText mobiletv, pwdtv;
    private TextView dialnotv;
    public Gson gson = new Gson();
    /**
     * Written on the login worker thread with the result of proceedLogin.
     */
    private String error_message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because proceedLogin and LoginValidation read it later.
        context = getApplicationContext();
        AppSharedPref pref = new AppSharedPref(getApplicationContext());
        // The value is only logged here; setLanguage reads the preference again.
        String lang = pref.get(AppSharedPref.Key.LANGUAGE, "en");

        AppLog.Log("loging", "language = " + lang);

        // Runs before setContentView so the layout inflates in the stored language.
        setLanguage();

        setContentView(R.layout.activity_register_login);

        modifyActionBar(getResources().getString(R.string.merchant_login));

        mobiletv = findViewById(R.id.ac_lg_et_mobile);
        pwdtv = findViewById(R.id.ac_lg_et_password);
        dialnotv = findViewById(R.id.ac_lg_et_dial_code);
        // Needs dialnotv to be found first, since setupDialCode attaches the picker listener to
        // it.
        setupDialCode();
        setupListener();
    }


    public void setupDialCode() {
        //compile link + params to pass into get json result
        HashMap<String, String> params = new HashMap<>();
        String url = "https://api.merchant-service.example/api/country/getlist";
        // The AsyncTask hands its JSON to onPostExecute on the main thread, so onCreate does not
        // wait for the server and the list fills in when the answer comes.
        new AsyncTask_Model(url, params, getApplicationContext(), false) {
            @Override
            protected void onPostExecute(JSONObject jsonResult) {
                try {
                    AppLog.Log("get json result", "" + jsonResult);
                    // Each element of the "common" array is turned back into JSON text and mapped
                    // to CountryCode by Gson.
                    JSONArray actual = jsonResult.getJSONArray("common");
                    List<String> country = new ArrayList<>();
                    for (int i = 0, count = actual.length(); i < count; i++) {
                        JSONObject real = (JSONObject) actual.get(i);
                        CountryCode data = gson.fromJson(String.valueOf(real), CountryCode.class);
                        // For example, name "Kenya" and code "254" give "Kenya (254)", which
                        // setupListener later splits back into "254".
                        String compileStr = data.name + " (" + data.code + ")";
                        country.add(compileStr);
                    }
                    // The list is swapped in only after the whole loop, so an error partway
                    // through leaves the earlier list in place.
                    showList = country;
                } catch (Exception e) {
                    // Any failure, such as no response or a missing key, ends here; the user is
                    // warned only when the device is offline.
                    checkConnection();
                    e.printStackTrace();
                }
            }
        }.execute();

        // The listener is attached even when the fetch failed, so the picker can open with an
        // empty list.
        dialnotv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildlist();
            }
        });
    }

    /**
     * Returns "success" only when the server sets Result to true and the user data is saved; a
     * rejection or an exception returns "".
     */
    public String proceedLogin(String dialcode, String mobileno, String password) {
        String error = "";
        try {
            //compile link + params to pass into get json result
            HashMap<String, String> params = new HashMap<>();
            params.put("MobileNo", mobileno);
            params.put("MobileDialCode", dialcode);
            params.put("Password", password);
            String url = "https://api.merchant-service.example/api/merchant/login";
            JSONObject jsonResult = new AsyncTask_Model(url, params, getApplicationContext(), true).execute().get();
            AppLog.Log("get json result", "" + jsonResult);

            // The cast needs Result to be a JSON boolean; any other type throws, is caught below,
            // and counts as a failure.
            boolean result = (boolean) jsonResult.get("Result");

            if (result) {
                JSONObject data = (JSONObject) jsonResult.get("Data");
                MerchantUser userdata = gson.fromJson(String.valueOf(data), MerchantUser.class);
                AppSharedPref pref = new AppSharedPref(context);
                // Saves the parsed MerchantUser under MERCHANT_USER_INFO so later screens can read
                // it.
                pref.set(AppSharedPref.Key.MERCHANT_USER_INFO, userdata);
                error = "success";
            } else {
                final String msg = jsonResult.getString("Message");
                // The server's own Message is shown before the generic login error that
                // LoginValidation adds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        checkConnection();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return error;
    }

    private void modifyActionBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden so that only the custom toolbar_title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        TextView tvtitle = toolbar.findViewById(R.id.toolbar_title);
        tvtitle.setText(title);
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        AppLog.Log("LoginMainActivity", "hideProgressDialog ");
        // Only reached after showProgressDialog from the login button, so mProgressDialog is set
        // by then.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            AppLog.Log("LoginMainActivity", "hideProgressDialog dismiss ");
        }
    }

    private void hideKeyBoard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setupListener() {
        findViewById(R.id.ac_lg_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that a country was picked; an empty mobile number or password still
                // goes to the server.
                if (validateField()) {
                    showProgressDialog();
                    // The login request waits on get(), so it runs on its own thread and hands its
                    // result to LoginValidation.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyBoard();
                            // the dial code is the last "(code)" token of "name (code)"
                            String[] dialParts = dialnotv.getText().toString().split(" ");
                            // Taking the last token means names with spaces still work: "South
                            // Africa (27)" gives "27".
                            String dialno = dialParts[dialParts.length - 1].replace("(", "").replace(")", "");
                            String mobileno = mobiletv.getText().toString();
                            String password = pwdtv.getText().toString();
                            AppLog.Log("pass in param", dialno + " " + mobileno);
                            error_message = proceedLogin(dialno, mobileno, password);
                            // LoginValidation moves the result back onto the UI thread before
                            // touching views or dialogs.
                            LoginValidation(error_message);
                        }
                    }).start();
                }
            }
        });

        findViewById(R.id.ac_lg_btn_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent forgetpwd = new Intent(LoginRegisterActivity.this, ForgetPasswordActivity.class);
                startActivity(forgetpwd);

            }
        });


    }

    private boolean validateField() {
        boolean b = true;
        String tempString = dialnotv.getText().toString();
        // The placeholder dialcode string shows until a country is chosen, and it is compared
        // case-insensitively.
        if (tempString.equalsIgnoreCase(getResources().getString(R.string.dialcode))) {
            b = false;
            AppLog.Log("here", "validate dial code is false");
        } else {
            AppLog.Log("here", "validate dial code is true" + tempString);
        }
        return b;
    }

    private void LoginValidation(final String errorMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.Log("error_message", "error_message " + errorMessage);
                // Any result other than "success", including the empty string, is treated as a
                // failed login.
                if (!errorMessage.equalsIgnoreCase("success")) {
                    hideProgressDialog();
                    displayToast(context, getString(R.string.login_error));
                } else {
                        // The activity finishes after starting BaseViewPager, so back from there
                        // does not come back to login.
                        Intent intent = new Intent(LoginRegisterActivity.this, BaseViewPager.class);
                        hideProgressDialog();
                        startActivity(intent);
                        callActivityfinish();
                }
            }
        });
    }

    private void callActivityfinish() {
        finish();
    }


    /**
     * The adapter is built from showList each time the picker opens, so it reflects the latest
     * fetch.
     */
    private void buildlist() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.select_country);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.addAll(showList);
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                dialnotv.setText(strName);
                dialog.dismiss();
            }
        });

        builderSingle.show();
    }

    /**
     * The toast is cancelled after 2000 ms even if its own duration has not run out.
     */
    public static void displayToast(Context context, String message) {
        try {
            final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLanguage() {
        AppSharedPref pref = new AppSharedPref(this);
        String lang = pref.get(AppSharedPref.Key.LANGUAGE, "en");
        Locale myLocale = new Locale(lang);
        Configuration conf = getResources().getConfiguration();
        conf.locale = myLocale;
        Locale.setDefault(myLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(conf.locale);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }

    /**
     * Only the offline case is reported; a connected device shows nothing.
     */
    public void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            showSnack(isConnected);
        }
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // showSnack ignores reconnections, so only a lost connection gives a toast.
        showSnack(isConnected);
    }

    // Showing the status in a toast
    private void showSnack(boolean isConnected) {
        // Only the disconnected state produces a toast.
        if (!isConnected) {
            String message = getString(R.string.no_internet);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through tapTwiceToExit, so the first press only arms the exit.
        tapTwiceToExit();
    }

    private void tapTwiceToExit() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.press_twice_exit, Toast.LENGTH_SHORT).show();
            // Pressing at 0 ms arms the exit and pressing again at 1500 ms leaves; a second press
            // at 2500 ms only arms it again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

}
