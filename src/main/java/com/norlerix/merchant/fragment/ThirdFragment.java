/*
 * A merchant profile screen that switches between three modes: read-only profile, profile editing
 * and password change. The mode is held in currentCode, and each switch shows or hides rows on one
 * layout and changes the host activity's action bar and pager. onCreateView wires the buttons and
 * then starts two requests. setupProfile fills the fields and keeps the profile in data.
 * setupCategory fills showList and displayName, which feed the category picker and the
 * name-to-code lookup used when saving. The password flow has two steps: requestOTP keeps the
 * returned Id in IDtoSend, then confirmChgPwd sends that Id with the code and the new password.
 */
package com.norlerix.merchant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlerix.merchant.R;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.modelclass.CategoryData;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.AsyncTask_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdFragment extends Fragment implements FragmentCallback {
    private static final String ARG_PARAM1 = "KEY";
    private static final String ARG_PARAM2 = "FRAGMENT";
    /**
     * Mode codes stored in currentCode; the confirm button and callbackAction decide what to do by
     * reading it.
     */
    public static final int SHOW_PROFILE = 300;
    public static final int EDIT_PROFILE = 301;
    public static final int EDIT_PASSWORD = 302;
    /**
     * Changed only inside enableEditProfile, enableEditPassword and enableShowProfile, so it stays
     * in step with the rows on screen.
     */
    public int currentCode = SHOW_PROFILE;


    /**
     * Filled from the arguments bundle in onCreate, or left null and 0 when the fragment is built
     * without arguments.
     */
    private String mParam1;
    private int mParam2;
    /**
     * Throttle for OTP requests: 0 lets the generate button send, and requestOTP sets it to 1
     * after a successful reply until its delayed reset runs.
     */
    public int clicked;
    /**
     * Id returned by a successful OTP request and sent back as "Id" with the new password; null
     * until such a reply arrives.
     */
    private String IDtoSend;

    private OnFragmentInteractionListener mListener;
    View line3;
    View line4;
    View line5;
    View line6;
    View line7;
    View line8;
    LinearLayout editProLL;
    LinearLayout categoryLL;
    LinearLayout addressLL;
    LinearLayout creditLL;
    LinearLayout emailLL;
    LinearLayout chgPwdLL;
    LinearLayout editPwdLL;

    EditText mobile_et, email_et, address_et;
    TextView cat_tv, cur_tv;
    EditText password_et;
    EditText confirmPw_et;
    EditText vercode_et;
    EditText name_et;
    Button gen_otp;

    Button confirm_btn;
    private View thirdView;
    private BaseViewPager baseActivity;

    /**
     * Categories from the latest list reply, matched by name to find a category code; displayName
     * holds the same names in the same order for the picker dialog.
     */
    public List<CategoryData> showList = new ArrayList<CategoryData>();
    List<String> displayName = new ArrayList<String>();

    public Gson gson = new Gson();

    /**
     * Profile parsed from the get reply; it stays null until that request returns, which the OTP
     * button checks before using the phone fields.
     */
    private MerchantUser data;
    /**
     * Set to the code of the category picked in the dialog.
     */
    String categoryId = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ThirdFragment.
     */
    public static ThirdFragment newInstance(String param1, int param2) {
        // The arguments bundle is kept when the system recreates the fragment, so onCreate can
        // read the values back.
        ThirdFragment fragment = new ThirdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ThirdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the empty constructor instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        thirdView = inflater.inflate(R.layout.fragment_profile, container, false);

        ImageView img_btnEdit = thirdView.findViewById(R.id.pro_frag_ll_row_seven_btn_edit_pro);
        name_et = thirdView.findViewById(R.id.pro_frag_ll_row_one_tv_name);
        mobile_et = thirdView.findViewById(R.id.pro_frag_ll_row_two_tv_mobile);
        email_et = thirdView.findViewById(R.id.pro_frag_ll_row_three_tv_email);
        address_et = thirdView.findViewById(R.id.pro_frag_ll_row_four_tv_address);
        password_et = thirdView.findViewById(R.id.edit_pwd_frag_et_password);
        confirmPw_et = thirdView.findViewById(R.id.edit_pwd_frag_et_con_password);
        vercode_et = thirdView.findViewById(R.id.edit_pwd_frag_et_ver_code);
        cat_tv = thirdView.findViewById(R.id.pro_frag_ll_row_five_tv_cat);
        cur_tv = thirdView.findViewById(R.id.pro_frag_ll_row_six_tv_cc);

        gen_otp = thirdView.findViewById(R.id.edit_pwd_frag_btn_gen_otp);

        confirm_btn = thirdView.findViewById(R.id.btn_edit_confirm);

        emailLL = thirdView.findViewById(R.id.profile_frag_ll_row_three);
        addressLL = thirdView.findViewById(R.id.profile_frag_ll_row_four);
        categoryLL = thirdView.findViewById(R.id.profile_frag_ll_row_five);
        creditLL = thirdView.findViewById(R.id.profile_frag_ll_row_six);
        editProLL = thirdView.findViewById(R.id.profile_frag_ll_row_seven);
        chgPwdLL = thirdView.findViewById(R.id.profile_frag_ll_row_eight);
        editPwdLL = thirdView.findViewById(R.id.edit_pwd_ll);

        line3 = thirdView.findViewById(R.id.pro_frag_ll_row_three_seperator);
        line4 = thirdView.findViewById(R.id.pro_frag_ll_row_four_seperator);
        line5 = thirdView.findViewById(R.id.pro_frag_ll_row_five_seperator);
        line6 = thirdView.findViewById(R.id.pro_frag_ll_row_six_seperator);
        line7 = thirdView.findViewById(R.id.pro_frag_ll_row_seven_seperator);
        line8 = thirdView.findViewById(R.id.pro_frag_ll_row_eight_seperator);


        // The host must be a BaseViewPager or this cast throws; every mode switch calls back into
        // it.
        baseActivity = (BaseViewPager) getActivity();

        // The category list is requested again before entering edit mode, so the picker uses a
        // fresh list once that reply arrives.
        img_btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupCategory();
                switchView(EDIT_PROFILE);
            }

        });

        ImageView btnChgpwd = thirdView.findViewById(R.id.pro_frag_ll_row_eight_btn_chg_pwd);
        btnChgpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(EDIT_PASSWORD);
            }
        });

        // setupProfile and setupCategory only start requests, so the fields stay empty until their
        // replies arrive; enableShowProfile puts the screen in read-only mode at once.
        setupConfirmbtn();
        setupProfile();
        setupCategory();
        enableShowProfile();
        clicked = 0;
        return thirdView;
    }

    private void setupConfirmbtn() {

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In SHOW_PROFILE the button is hidden, and the default branch ignores any stray
                // click.
                switch (currentCode) {
                    case EDIT_PROFILE:
                        editProfile();
                        break;
                    case EDIT_PASSWORD:
                        confirmChgPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The request holds the stored merchant user id and the current field texts, with the shown
     * category name turned into its code.
     */
    private void editProfile() {
        try {
            /** input field */
            HashMap<String, String> params = new HashMap<>();
            AppSharedPref pref = new AppSharedPref(thirdView.getContext());
            // If no merchant user is stored, this throws, the outer catch logs it and no request
            // is sent.
            params.put("Id", ((MerchantUser)pref.get(AppSharedPref.Key.MERCHANT_USER_INFO)).userid);
            params.put("Name", name_et.getText().toString());
            // For example, "food" on screen matches a category named "Food" and sends its code;
            // before the list has loaded this sends an empty string.
            params.put("CategoryId", getCatIdByName(cat_tv.getText().toString()));
            params.put("Email", email_et.getText().toString());
            params.put("Address", address_et.getText().toString());

            /** get result */
            final String urlAdd = "http://api.merchant-service.example/api/merchant/updateprofile";
            // Answered on the main thread when the request returns, so the screen does not wait
            new AsyncTask_Model(urlAdd, params, thirdView.getContext(), true) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        // A null reply, or a missing or non-boolean "Result", throws here and goes
                        // to checkConnection.
                        boolean result = (boolean) jsonResult.get("Result");

                        if (result) {
                            Toast.makeText(thirdView.getContext(), R.string.update_profile_success, Toast.LENGTH_LONG).show();
                            switchView(SHOW_PROFILE);
                        } else {
                            String msg = jsonResult.getString("Message");
                            Toast.makeText(thirdView.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        baseActivity.checkConnection();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every entry without stopping, so when two names match ignoring case, the later entry's
     * code wins. Returns "" for no match or an empty list.
     */
    private String getCatIdByName(String s) {
        String code = "";
        for (int i = 0; i < showList.size(); i++){
            if(s.equalsIgnoreCase(showList.get(i).name)) {
                code = showList.get(i).code;
            }
        }

        return code;
    }

    /**
     * Sends only when the two password fields are equal and a verification code is entered;
     * otherwise it returns without any message.
     */
    private void confirmChgPwd() {
        if (validateForgetPassword()) {
            if (!vercode_et.getText().toString().equalsIgnoreCase("")) {
                String vercode = vercode_et.getText().toString();
                String pwd = password_et.getText().toString();
                try {

                    /** input field */
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The confirm button only becomes visible in password mode after requestOTP
                    // succeeds, and that same reply sets this Id.
                    params.put("Id", IDtoSend);
                    params.put("VerificationCode", vercode);
                    params.put("Password", pwd);


                    /** get result, sent over https and read on the main thread */
                    final String urlAdd = "https://api.merchant-service.example/api/merchant/updatepassword";
                    new AsyncTask_Model(urlAdd, params, thirdView.getContext(), true) {
                        @Override
                        protected void onPostExecute(JSONObject jsonResult) {
                            try {
                                boolean result = (boolean) jsonResult.get("Result");

                                if (result) {
                                    Toast.makeText(thirdView.getContext(), "Password Update Successfully", Toast.LENGTH_LONG).show();
                                    switchView(SHOW_PROFILE);
                                } else {
                                    String msg = jsonResult.getString("Message");
                                    Toast.makeText(thirdView.getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                baseActivity.checkConnection();
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //validate editText fields
    private boolean validateForgetPassword() {
        // The comparison is exact and case-sensitive; two empty fields count as a match.
        String password = password_et.getText().toString();
        String confirmPassword = confirmPw_et.getText().toString();

        if (!password.equals(confirmPassword)) {
            return false;
        }

        return true;
    }


    /**
     * Any code other than the two edit modes, SHOW_PROFILE included, shows the read-only profile.
     */
    private void switchView(int switchProfile) {
        switch(switchProfile){
            case EDIT_PROFILE:
                enableEditProfile();
                break;
            case EDIT_PASSWORD:
                enableEditPassword();
                break;
            default:
                enableShowProfile();
                break;

        }
    }

    /**
     * The edit button sits in editProLL, which both edit modes hide, so this is reached only from
     * show mode. The email, address and category rows therefore stay visible as show mode left
     * them.
     */
    private void enableEditProfile() {
        baseActivity.modifyActionBar(getResources().getString(R.string.edit_profile));
        baseActivity.showUpNavigationIcon();
        baseActivity.hideViewPager();
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        line7.setVisibility(View.GONE);
        line8.setVisibility(View.GONE);
        creditLL.setVisibility(View.GONE);
        editProLL.setVisibility(View.GONE);
        chgPwdLL.setVisibility(View.GONE);
        confirm_btn.setVisibility(View.VISIBLE);
        currentCode = EDIT_PROFILE;

        enablefield(name_et);
        enablefield(mobile_et);
        enablefield(email_et);
        enablefield(address_et);
        // Enabling the category text lets its click listener from setupCategory open the picker; a
        // disabled view does not deliver clicks.
        cat_tv.setEnabled(true);
    }

    /**
     * Name and mobile stay visible but read-only. The confirm button and the verification field
     * stay hidden until an OTP request succeeds.
     */
    private void enableEditPassword() {
        baseActivity.modifyActionBar(getResources().getString(R.string.chg_pwd));
        baseActivity.showUpNavigationIcon();
        baseActivity.hideViewPager();

        disablefield(name_et);
        disablefield(mobile_et);

        emailLL.setVisibility(View.GONE);
        addressLL.setVisibility(View.GONE);
        categoryLL.setVisibility(View.GONE);
        creditLL.setVisibility(View.GONE);
        editProLL.setVisibility(View.GONE);
        chgPwdLL.setVisibility(View.GONE);
        confirm_btn.setVisibility(View.GONE);
        vercode_et.setVisibility(View.GONE);
        editPwdLL.setVisibility(View.VISIBLE);

        // A new listener is set each time this mode is entered and replaces the earlier one.
        gen_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only one OTP request until the cooldown resets "clicked"; with no profile loaded
                // there is no mobile number to send a code to
                if (data == null) {
                    baseActivity.checkConnection();
                } else if (clicked < 1) {
                    requestOTP(data.phone, data.dialcode);
                } else {
                    Toast.makeText(thirdView.getContext(), R.string.regen_otp, Toast.LENGTH_LONG).show();
                }

            }
        });

        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        line7.setVisibility(View.GONE);
        line8.setVisibility(View.GONE);

        currentCode = EDIT_PASSWORD;
    }

    /**
     * Makes visible again every row and separator that either edit mode hides, and hides the
     * password panel and the confirm button.
     */
    private void enableShowProfile() {
        baseActivity.modifyActionBar(getResources().getString(R.string.profile));
        baseActivity.hideUpNavigationIcon();
        baseActivity.showViewPager();

        emailLL.setVisibility(View.VISIBLE);
        disablefield(name_et);
        disablefield(mobile_et);
        disablefield(email_et);
        disablefield(address_et);
        cat_tv.setEnabled(false);
        addressLL.setVisibility(View.VISIBLE);
        categoryLL.setVisibility(View.VISIBLE);
        creditLL.setVisibility(View.VISIBLE);
        confirm_btn.setVisibility(View.GONE);
        editPwdLL.setVisibility(View.GONE);
        editProLL.setVisibility(View.VISIBLE);
        chgPwdLL.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        line5.setVisibility(View.VISIBLE);
        line6.setVisibility(View.VISIBLE);
        line7.setVisibility(View.VISIBLE);
        line8.setVisibility(View.VISIBLE);
        currentCode = SHOW_PROFILE;
    }

    private void enablefield(EditText editText) {
        editText.setEnabled(true);
    }

    private void disablefield(EditText editText) {
        editText.setEnabled(false);
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached fragment no longer holds it.
        mListener = null;
    }

    /**
     * Entry point through FragmentCallback: leaves either edit mode for the read-only profile and
     * does nothing if it is already shown.
     */
    @Override
    public void callbackAction() {
        if (currentCode != SHOW_PROFILE){
            switchView(SHOW_PROFILE);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Sends the stored merchant id and maps the whole reply into a MerchantUser, which fills the
     * fields and is kept in data.
     */
    public void setupProfile() {
        try {
            /** input field */
            HashMap<String, String> params = new HashMap<>();
            AppSharedPref pref = new AppSharedPref(thirdView.getContext());
            params.put("merchantId", ((MerchantUser)pref.get(AppSharedPref.Key.MERCHANT_USER_INFO)).userid);
            /** get result */
            final String urlAdd = "http://api.merchant-service.example/api/merchant/get";
            // The fields fill in on the main thread when the request returns
            new AsyncTask_Model(urlAdd, params, thirdView.getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        if (jsonResult != null) {
                            AppLog.Log("get json result", "" + jsonResult);

                            // Reply fields with no match in MerchantUser are ignored, and missing
                            // ones keep their defaults.
                            data = gson.fromJson(String.valueOf(jsonResult), MerchantUser.class);
                            name_et.setText(data.nickname);
                            mobile_et.setText(data.phone);
                            email_et.setText(data.email);
                            address_et.setText(data.address);
                            cat_tv.setText(data.categoryname);
                            // Two decimals in the device locale: 1234.5 shows as "1234.50", or
                            // "1234,50" where a comma is the decimal separator.
                            cur_tv.setText(String.format(Locale.getDefault(), "%.2f" , data.point));

                        } else {
                            // A null reply means the request failed, so the host is asked to check
                            // the connection.
                            baseActivity.checkConnection();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request has no parameters. Each element of the reply's "common" array becomes one
     * CategoryData. The click listener is set again on every call.
     */
    public void setupCategory(){
        try {
            /** input field */
            HashMap<String, String> params = new HashMap<>();

            /** get result, read on the main thread when the request returns */
            final String urlAdd = "http://api.merchant-service.example/api/category/getlist";
            new AsyncTask_Model(urlAdd, params, thirdView.getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        // cleared with the answer in hand, so two loads never list a name twice
                        if (showList != null) {
                            showList.clear();
                            displayName.clear();
                        }
                        if (jsonResult != null) {
                            AppLog.Log("get json result", "" + jsonResult);
                            // A reply without "common" throws here and is logged, which leaves
                            // both lists empty after the clear above.
                            JSONArray actual = jsonResult.getJSONArray("common");

                            List<CategoryData> realResult = new ArrayList<CategoryData>();
                            int resultSize = actual.length();
                            for (int i = 0; i < resultSize; i++){
                                JSONObject real = (JSONObject)actual.get(i);
                                // This local data hides the profile field of the same name inside
                                // the loop only.
                                CategoryData data = gson.fromJson(String.valueOf(real), CategoryData.class);
                                realResult.add(data);
                                displayName.add(data.name);
                            }
                            // showList gets a new list, while displayName was refilled in place;
                            // both end with one entry per array element, in the same order.
                            showList = realResult;


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cat_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildlist();
            }
        });
    }

    /**
     * The dialog lists the names in displayName at the moment it opens, so it is empty if no
     * category reply has arrived yet.
     */
    private void buildlist(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(thirdView.getContext());
        builderSingle.setTitle(R.string.select_category);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(thirdView.getContext(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.addAll(displayName);

        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked name is shown and mapped to the code of the first entry with
                        // that name, ignoring case. Saving looks the code up again from the shown
                        // text through getCatIdByName.
                        String strName = arrayAdapter.getItem(which);
                        cat_tv.setText(strName);
                        for (int i = 0; i < showList.size(); i++){
                            if(strName.equalsIgnoreCase(showList.get(i).name)) {
                                categoryId = showList.get(i).code;
                                break;
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Sends the phone number and dial code taken from the loaded profile.
     */
    private void requestOTP(String mobileno, String dialcode) {
        try {

            /** input field */
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobileNo", mobileno);
            params.put("mobileDialCode", dialcode);
            final String urlAdd = "http://api.merchant-service.example/api/merchant/requestotpforgetpassword";

            new AsyncTask_Model(urlAdd, params, thirdView.getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        boolean result = (boolean) jsonResult.get("Result");
                        if (result) {
                            JSONObject jsonData = jsonResult.getJSONObject("Data");
                            // The Id is kept as text whatever its JSON type, so 42 becomes "42".
                            IDtoSend = String.valueOf(jsonData.get("Id"));
                            clicked = 1;
                            confirm_btn.setVisibility(View.VISIBLE);
                            vercode_et.setVisibility(View.VISIBLE);
                            // allow another OTP request after 30 seconds
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clicked = 0;
                                }
                            }, 30000);

                        } else {
                            String msg = jsonResult.getString("Message");
                            Toast.makeText(thirdView.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
