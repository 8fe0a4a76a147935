/*
 * Runs the settings tab of a BaseViewPager host, which lets the user switch language, view an
 * about panel and log out. The language choice is stored in AppSharedPref and drawn as two
 * indicators, and the host is then told to apply it. Opening the about panel hides the settings
 * widgets and switches the host into a sub-page mode, and callbackAction reverses that. Logout
 * sends a background request to the server, deletes the stored user, opens the login activity and
 * finishes the host. Every helper reaches its widgets through the view inflated in onCreateView,
 * so none can run before that.
 */
package com.norlerix.merchant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerix.merchant.R;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.LoginRegisterActivity;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.AsyncTask_Model;

import java.util.HashMap;

import org.json.JSONObject;

public class FourthFragment extends Fragment implements FragmentCallback{
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public FourthFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FourthFragment.
     */
    public static FourthFragment newInstance(String param1, String param2) {
        FourthFragment fragment = new FourthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Root of the inflated layout, set once in onCreateView, and the only path the helpers below
     * use to find their widgets.
     */
    View fourthView;
    private BaseViewPager baseActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fourthView  = inflater.inflate(R.layout.fragment_setting, container, false);

        // The host must be a BaseViewPager, or this cast throws a ClassCastException.
        baseActivity  = (BaseViewPager) getActivity();

        // Shows the stored language as soon as the view exists, before any click handler can
        // change it.
        setIndicator();

        fourthView.findViewById(R.id.setting_frag_cn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToCn();
            }
        });

        fourthView.findViewById(R.id.setting_frag_eng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToEng();
            }
        });

        fourthView.findViewById(R.id.btn_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutUS();
            }
        });

        fourthView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                proceedLogout();

            }
        });

        return fourthView;
    }

    private  void showAboutUS(){
        fourthView.findViewById(R.id.aboutus_ll).setVisibility(View.VISIBLE);

        TextView vercode = fourthView.findViewById(R.id.tv_version_code);
        // Stays empty if the package lookup fails, so the label is cleared rather than the screen
        // failing.
        String vernum = "";
        try {
            PackageInfo pInfo = fourthView.getContext().getPackageManager().getPackageInfo(fourthView.getContext().getPackageName(), 0);
            vernum = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        vercode.setText(vernum);
        fourthView.findViewById(R.id.setting_frag_title).setVisibility(View.GONE);
        fourthView.findViewById(R.id.setting_frag_ll).setVisibility(View.GONE);
        fourthView.findViewById(R.id.btn_logout).setVisibility(View.GONE);
        fourthView.findViewById(R.id.btn_about).setVisibility(View.GONE);
        // The host's title, up icon and pager are changed here and put back in showSetting, so the
        // two methods must stay mirror images.
        baseActivity.modifyActionBar(getResources().getString(R.string.about));
        baseActivity.showUpNavigationIcon();
        baseActivity.hideViewPager();
    }

    /**
     * Reached through callbackAction, which lets the host leave the about panel, for example when
     * its up icon is used.
     */
    private void showSetting(){
        fourthView.findViewById(R.id.aboutus_ll).setVisibility(View.GONE);
        fourthView.findViewById(R.id.setting_frag_title).setVisibility(View.VISIBLE);
        fourthView.findViewById(R.id.setting_frag_ll).setVisibility(View.VISIBLE);
        fourthView.findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
        fourthView.findViewById(R.id.btn_about).setVisibility(View.VISIBLE);
        baseActivity.modifyActionBar(getResources().getString(R.string.setting));
        baseActivity.hideUpNavigationIcon();
        baseActivity.showViewPager();
    }
    private  void setIndicator(){
        AppSharedPref pref = new AppSharedPref(fourthView.getContext());
        // With nothing stored this falls back to "en". Any other value, such as the "zh" written
        // by setToCn, lights the Chinese indicator.
        String lang = pref.get(AppSharedPref.Key.LANGUAGE,"en");

        if(lang.equalsIgnoreCase("en")){
            fourthView.findViewById(R.id.setting_frag_cn_indicator).setVisibility(View.INVISIBLE);
            fourthView.findViewById(R.id.setting_frag_eng_indicator).setVisibility(View.VISIBLE);
        }else{
            fourthView.findViewById(R.id.setting_frag_cn_indicator).setVisibility(View.VISIBLE);
            fourthView.findViewById(R.id.setting_frag_eng_indicator).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the choice first and sets both indicators directly, so the screen updates before the
     * host is asked to apply the language.
     */
    private  void setToEng(){
        AppSharedPref pref = new AppSharedPref(fourthView.getContext());
        pref.set(AppSharedPref.Key.LANGUAGE,"en");
        fourthView.findViewById(R.id.setting_frag_cn_indicator).setVisibility(View.INVISIBLE);
        fourthView.findViewById(R.id.setting_frag_eng_indicator).setVisibility(View.VISIBLE);

        baseActivity.setLanguage();
    }

    private  void setToCn(){
        AppSharedPref pref = new AppSharedPref(fourthView.getContext());
        pref.set(AppSharedPref.Key.LANGUAGE,"zh");
        fourthView.findViewById(R.id.setting_frag_cn_indicator).setVisibility(View.VISIBLE);
        fourthView.findViewById(R.id.setting_frag_eng_indicator).setVisibility(View.INVISIBLE);

        baseActivity.setLanguage();
    }

    private void proceedLogout(){

        // Notify the server; the local session is cleared even if this fails
        try {
            AppSharedPref pref = new AppSharedPref(fourthView.getContext());

            // If no user is stored, reading its id throws inside this try, and the catch below
            // lets local sign-out still run.
            MerchantUser userdata = (MerchantUser) pref.get(AppSharedPref.Key.MERCHANT_USER_INFO);
            HashMap<String, String> params = new HashMap<>();

            params.put("Id", userdata.userid);

            // The request goes on in the background, so the screen does not wait for it, and local
            // sign-out below proceeds whatever it answers.
            AsyncTask_Model task = new AsyncTask_Model("http://service.example/api/merchant/logout", params, getContext(), true) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    AppLog.Log("get json result",jsonResult+"");
                }
            };
            task.execute();

        }catch (Exception e){
            e.printStackTrace();
        }

        // A fresh preference instance is needed here because the one above is scoped to the try
        // block. Removal uses the key's name string rather than the key.
        AppSharedPref pref = new AppSharedPref(fourthView.getContext());
        pref.remove(AppSharedPref.Key.MERCHANT_USER_INFO.name());
        Intent newLogin = new Intent(fourthView.getContext(),LoginRegisterActivity.class);
        // Extra read by LoginRegisterActivity. Its meaning is not shown here.
        newLogin.putExtra("inApp","true");
        startActivity(newLogin);
        // Finishes the host so that Back from the login screen does not return to the signed-in
        // pager.
        getActivity().finish();
    }

    /**
     * Forwards to the listener only when one is set. onDetach clears it, so calls made after
     * detach do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Entry point from the host, through FragmentCallback, to return from the about panel to the
     * settings view.
     */
    @Override
    public void callbackAction() {
        showSetting();
    }


    /**
     * Callback for passing interactions in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
