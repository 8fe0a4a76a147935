/*
 * Runs the password-reset flow. The user picks a country dial code from a list supplied by the
 * server, enters a mobile number and asks for a one-time code, then enters that code and the new
 * password twice. The OTP request returns an Id, kept in IDtoSend, which is sent back with the
 * code and password in the update request. The clicked counter allows at most one OTP request per
 * 30 seconds after a success. Any failure while reading a server reply falls back to
 * checkConnection, which shows a toast only when the device is offline.
 */
package com.norlerix.merchant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlerix.merchant.R;
import com.norlerix.merchant.modelclass.CountryCode;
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

public class ForgetPasswordActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Context context;
    private EditText mobiletv, pwdtv, confirmpwdtv, vercodetv;
    private Button generateOtp, confirmbtn;
    private TextView dialnotv;
    /**
     * At 0, Generate OTP sends a request; a successful requestOTP sets it to 1 for 30 seconds.
     */
    private int clicked;
    public Gson gson = new Gson ();
    /**
     * Static and public, so the country labels outlive this activity; on first run it stays empty
     * until the list request answers.
     */
    public static List<String> showList = new ArrayList<>();
    /**
     * Holds the Id returned by a successful OTP request; it is empty until then, and
     * requestForgetPwd sends it as it stands.
     */
    private String IDtoSend = "";
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the layout inflates with the stored
        // language's strings.
        setLanguage();
        setContentView(R.layout.activity_forget_password);
        mobiletv = findViewById(R.id.ac_fp_et_mobile);
        pwdtv = findViewById(R.id.ac_fp_et_password);
        dialnotv = findViewById(R.id.ac_fp_dialcode);
        confirmpwdtv = findViewById(R.id.ac_fp_et_con_password);
        vercodetv = findViewById(R.id.ac_fp_et_ver_code);
        generateOtp = findViewById(R.id.ac_fp_btn_gen_otp);
        confirmbtn = findViewById(R.id.btn_confirm);
        // The application context is used for the toasts and for requests whose replies may arrive
        // after the screen has closed.
        context = getApplicationContext();
        clicked = 0;
        modifyActionBar(getString(R.string.tlt_forget_password));
        setupListener();
        setupDialCode();
    }

    /**
     * Starts the country-list request and makes the dial-code view open the picker. A tap before
     * the reply arrives shows whatever showList already holds, which is empty on first run.
     */
    public void setupDialCode() {

        HashMap<String, String> params = new HashMap<String, String> ();
        // The list is read when the request ends, so the screen does not wait for the server
        new AsyncTask_Model ("http://api.merchant-service.example/api/country/getlist", params, context, false) {
            @Override
            protected void onPostExecute(JSONObject jsonResult) {
                try {
                    AppLog.Log ("get json result", "" + jsonResult);
                    // The list is expected under 'common'; a missing key or a null reply ends up
                    // in the catch.
                    JSONArray actual = jsonResult.getJSONArray ("common");



                    int length = actual.length ();
                    List<String> country = new ArrayList<String> ();
                    for (int i = 0; i < length; i++) {
                        JSONObject real = (JSONObject) actual.get (i);
                        CountryCode data = gson.fromJson (String.valueOf (real), CountryCode.class);
                        // Each entry becomes 'name (code)', the form that setupListener later
                        // splits to recover the code.
                        String compileStr = (data.name) + " (" + data.code + ")";
                        country.add (compileStr);
                    }
                    // The list is replaced as a whole only after every entry has parsed, so one
                    // bad entry keeps the previous list.
                    showList = country;
                } catch (Exception e) {

                    checkConnection();
                    e.printStackTrace ();
                }


            }
        }.execute ();
        dialnotv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                buildlist ();
            }
        });




    }

    /**
     * Builds a single-choice dialog over showList; picking a row writes its label into the
     * dial-code view, which validate then compares with the placeholder.
     */
    private void buildlist(){

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.select_country);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.addAll(showList);

        builderSingle.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                dialnotv.setText (strName);
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }





    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Also gives the toolbar a back arrow that runs onBackPressed and so closes this screen.
     */
    private void modifyActionBar(String title) {


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The toolbar's own title is blanked and hidden so only the custom TextView shows.
        toolbar.setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = toolbar.findViewById(R.id.toolbar_title);
        tvtitle.setText(title);

        toolbar.setNavigationIcon(R.drawable.arrow_left_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    public void setupListener() {


        generateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {


                    // Takes the last space-separated word and strips the brackets; for example,
                    // 'Sri Lanka (94)' gives '94'. Country names containing spaces still work
                    // because only the final part is used.
                    String[] dialParts = dialnotv.getText().toString().split(" ");
                    String dialno = dialParts[dialParts.length - 1].replace("(", "").replace(")", "");

                    // For 30 seconds after a successful request, clicked is 1, so presses only
                    // show the regen_otp toast.
                    if (clicked < 1) {
                        requestOTP(mobiletv.getText().toString(), dialno);
                    } else {
                        Toast.makeText(v.getContext(), R.string.regen_otp, Toast.LENGTH_LONG).show();
                    }

                } else {

                    Toast.makeText(context, getResources().getString(R.string.opterror), Toast.LENGTH_LONG).show();

                }

            }
        });

        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a password mismatch no request is sent and no message is shown.
                if (validateForgetPassword()) {


                    String password = pwdtv.getText().toString();
                    String vercode = vercodetv.getText().toString();

                    showProgressDialog();

                    requestForgetPwd(vercode, password);

                }


            }
        });


    }

    /**
     * Only equality is checked, so two empty fields pass.
     */
    private boolean validateForgetPassword() {

        String password = pwdtv.getText().toString();
        String conform = confirmpwdtv.getText().toString();

        if (password.equals(conform)) {
            return true;
        }

        return false;
    }

    /**
     * The caller has already shown the progress dialog; every path in onPostExecute hides it, the
     * catch included.
     */
    private void requestForgetPwd(String vercode, String pwd) {


        HashMap<String, String> params = new HashMap<>();

        params.put("Id", IDtoSend);
        params.put("VerificationCode", vercode);
        params.put("Password", pwd);

        // Sent over https, and answered on the main thread while the progress dialog shows
        new AsyncTask_Model ("https://api.merchant-service.example/api/merchant/updatepassword",
                params, context, true) {
            @Override
            protected void onPostExecute(JSONObject jsonResult) {
                try {
                    // The reply must hold a boolean 'Result'; a value of any other type throws and
                    // is handled in the catch.
                    boolean result = (boolean) jsonResult.get("Result");

                    if(result) {
                        hideProgressDialog();
                        Toast.makeText (context,"Password Update Successfully",Toast.LENGTH_LONG).show ();
                        // On success the screen closes, returning to the activity that opened it.
                        finish();
                    } else {
                        hideProgressDialog();
                        String msg = jsonResult.getString("Message");
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e){
                    hideProgressDialog();
                    checkConnection();
                    e.printStackTrace ();
                }
            }
        }.execute();

    }

    /**
     * Returns true only when a country has been chosen (the text differs from the dialcode
     * placeholder) and the mobile field is neither empty nor the mobile placeholder.
     */
    private boolean validate() {

        String dialcode = dialnotv.getText().toString();
        String mobile = mobiletv.getText().toString();

        if (!dialcode.equalsIgnoreCase(getResources().getString(R.string.dialcode))) {
            if (!mobile.equalsIgnoreCase("") && !mobile.equalsIgnoreCase(getResources().getString(R.string.mobile))) {

                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * On success, reveals the code field and the confirm button, stores the Id and starts the
     * 30-second lock; a false Result shows the server's Message instead.
     */
    private void requestOTP(String mobileno, String dialcode) {


        HashMap<String, String> params = new HashMap<>();

        params.put("mobileNo", mobileno);
        params.put("mobileDialCode", dialcode);

        new AsyncTask_Model("http://api.merchant-service.example/api/merchant/requestotpforgetpassword",
                params, getApplicationContext(), false) {
            @Override
            protected void onPostExecute(JSONObject jsonResult) {
                try {
                    boolean result = (boolean) jsonResult.get("Result");

                    if (result) {

                        vercodetv.setVisibility(View.VISIBLE);
                        confirmbtn.setVisibility(View.VISIBLE);
                        // The Id is read from the 'Data' object and turned into a string, so
                        // numeric and text Ids are handled alike.
                        IDtoSend = String.valueOf(jsonResult.getJSONObject("Data").get("Id"));

                        clicked = 1;

                        // allow requesting a new code again after 30 seconds
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                clicked = 0;
                            }
                        }, 30000);


                    } else {

                        String msg = jsonResult.getString("Message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {

                    checkConnection();
                    e.printStackTrace();

                }
            }
        }.execute();

    }

    /**
     * Shows a modal spinner that back presses and outside taps can't dismiss; each call creates a
     * new one.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Reads mProgressDialog, so showProgressDialog must have run first.
     */
    private void hideProgressDialog() {
        AppLog.Log("LoginMainActivity", "hideProgressDialog ");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            AppLog.Log("LoginMainActivity", "hideProgressDialog dismiss ");
        }
    }

    /**
     * Applies the saved language (default 'en') to the resources and the default locale; no views
     * exist yet when onCreate calls it, so nothing needs refreshing.
     */
    public void setLanguage() {

        AppSharedPref pre = new AppSharedPref(ForgetPasswordActivity.this);
        String lang = pre.get(AppSharedPref.Key.LANGUAGE, "en");

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        Locale.setDefault(myLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(conf.locale);
        }

        res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a toast only when offline; it runs after failed replies so that a lost connection is
     * reported.
     */
    public void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            showSnack(isConnected);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            String message = getString(R.string.no_internet);
            Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
