/*
 * Shows a merchant's history as two tabbed lists, invoices and transactions, each fetched from a
 * web API for a date range picked in two text fields, plus a detail view for one tapped row. A tab
 * tap or the search button goes through setupFirstLoad to callInvoiceApi or callTransactionApi.
 * These post the merchant id and range through AsyncTask_Model, and on return Gson maps the
 * "common" array into a fresh list adapter. A row tap swaps the list for a shared detail layout,
 * asks the host BaseViewPager to hide its pager, and fetches that item by guid; an invoice also
 * gets a QR bitmap that can be saved as a PNG. The invFirstLoad and transFirstLoad flags make the
 * first request of each tab send an empty range, and callbackAction lets the host return from
 * detail to list.
 */
package com.norlerix.merchant.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.nirhart.parallaxscroll.views.ParallaxExpandableListView;
import com.norlerix.merchant.R;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.FullImageActivity;
import com.norlerix.merchant.adapter.InvoiceAdapter;
import com.norlerix.merchant.adapter.TransactAdapter;
import com.norlerix.merchant.adapter.WebImagePreviewAdapter;
import com.norlerix.merchant.modelclass.InvoiceDetail;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.modelclass.TransactDetail;
import com.norlerix.merchant.modelclass.encodeQr;
import com.norlerix.merchant.util.AlertDialogBuilder;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.AsyncTask_Model;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FragmentCallback so the host activity can call callbackAction to take this fragment
 * from its detail view back to the list.
 */
public class SecondFragment extends Fragment implements FragmentCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //view control
    private boolean invSelected = true;

    /**
     * True until the next invoice request is sent; while it is true, that request posts empty
     * dateStart and dateEnd instead of the picked range. A tap on the invoice tab sets it again.
     */
    private boolean invFirstLoad = true;
    /**
     * Same rule as invFirstLoad, for the transaction request and the transaction tab.
     */
    private boolean transFirstLoad = true;

    /**
     * View codes; in this class only SHOW_LIST is compared, in callbackAction.
     */
    public static final int SHOW_LIST = 200;
    public static final int SHOW_INV_DETAIL = 201;
    public static final int SHOW_TRANS_DETAIL = 202;
    private static int count = 1;


    private String mParam1;
    private int mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;

    Button searchBtn;
    TextView tvInv;
    TextView tvTrans;
    TextView tvStart;
    TextView tvEnd;
    ImageView qrImg;

    /**
     * One Gson instance serves all four response handlers, mapping JSON objects onto InvoiceDetail
     * and TransactDetail.
     */
    private Gson gson = new Gson();
    ParallaxExpandableListView lv;

    private static Bundle saveState;

    private LinearLayout detailLL;
    private LinearLayout listLL;
    /**
     * Replaced by each invoice detail reply and then read to fill the detail views.
     */
    private InvoiceDetail invdetail;
    private TransactDetail transdetail;
    /**
     * Rebuilt as a new list on every reply, so a row tap always refers to the latest response.
     */
    private List<InvoiceDetail> invoiceDetailList;
    private List<TransactDetail> transacDetailList;

    /**
     * Host activity, cast in onCreateView; every pager, action bar and up-arrow change goes
     * through it, so this fragment must be attached to a BaseViewPager or the cast throws.
     */
    private BaseViewPager baseActivity;

    RecyclerView invoiceRecycler;
    RecyclerView transactRecycler;

    /**
     * Starts at 300, which equals none of the SHOW_ codes, so callbackAction returns to the list
     * whenever it is called unless other code sets this to SHOW_LIST.
     */
    public int currentCode = 300;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SecondFragment.
     */
    public static SecondFragment newInstance(String param1, int param2) {
        // The two values travel in the arguments bundle, which Android keeps when it recreates the
        // fragment; onCreate reads them back.
        SecondFragment fragment = new SecondFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SecondFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor; mParam1 and
        // mParam2 then keep their defaults, null and 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_history,container,false);
        // The root view is kept in a field because the detail handlers look up their text views in
        // it long after this method returns.
        tvInv   = view.findViewById(R.id.his_frag_inv_tab);
        tvTrans = view.findViewById(R.id.his_frag_trans_tab);
        tvStart = view.findViewById(R.id.his_frag_ll_row_two_start_date);
        tvEnd = view.findViewById(R.id.his_frag_ll_row_two_end_date);
        searchBtn = view.findViewById(R.id.history_frag_btn_search);
        qrImg = view.findViewById(R.id.his_show_qr_img);

        listLL = view.findViewById(R.id.history_frag_list);
        detailLL = view.findViewById(R.id.history_frag_detail);

        invoiceRecycler = view.findViewById(R.id.his_list_inv);
        transactRecycler = view.findViewById(R.id.his_list_trans);

        // Each list gets its own vertical layout manager; a RecyclerView lays out no rows without
        // one.
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        invoiceRecycler.setItemAnimator(new DefaultItemAnimator());

        transactRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        transactRecycler.setItemAnimator(new DefaultItemAnimator());



        // The screen always opens on the invoice tab, even when the view is rebuilt after the
        // transaction tab was chosen.
        invSelected = true;

        baseActivity = (BaseViewPager) getActivity();

        // Paints the two tabs to match invSelected before any data arrives.
        chgTextColor();



        // select the tab
        tvInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change the tab
                invSelected = true;
                // Setting the flag again makes this tab's next request ignore the picked range.
                invFirstLoad = true;
                setupFirstLoad(invSelected);
                chgTextColor();
            }
        });

        tvTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change the tab
                invSelected = false;
                // As with the invoice tab, the transaction request goes out with an empty range.
                transFirstLoad = true;
                setupFirstLoad(invSelected);
                chgTextColor();
            }
        });

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 builds the picker wired to from_dateListener; selectDate returns null for
                // any code other than 0 or 1.
                DatePickerDialog dialog = selectDate(0);
                dialog.show();
            }
        });

        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 builds the picker wired to to_dateListener.
                DatePickerDialog dialog = selectDate(1);
                dialog.show();
            }
        });

        // Keeps the start no later than the end: a start picked after the date in tvEnd is not
        // rejected but swapped with it. For example, picking day 20 while the end shows day 10 of
        // the same month leaves start 10 and end 20.
        from_dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                //pick from_date
                Calendar selectDate = Calendar.getInstance();
                // The date is read from the picker widget rather than the callback arguments; set
                // changes only year, month and day, so selectDate keeps the current time of day.
                selectDate.set(view.getYear(),view.getMonth(),view.getDayOfMonth());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
                String toDateString = tvEnd.getText().toString();
                Calendar toDate = Calendar.getInstance();
                try {
                    // If tvEnd does not parse, toDate stays at the current moment and the
                    // comparison below is made against now.
                    toDate.setTime(sdf.parse(toDateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The parsed end sits at midnight while selectDate carries the time of day, so
                // picking the same day as the end counts as later and takes the swap branch, which
                // writes that same day into both fields.
                if( selectDate.compareTo(toDate) > 0){
                    tvStart.setText(sdf.format(toDate.getTime()));
                    tvEnd.setText(sdf.format(selectDate.getTime()));
                } else {
                    tvStart.setText(sdf.format(selectDate.getTime()));
                }
            }
        };

        // Keeps the end within today and not before the start.
        to_dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                Calendar selectDate = Calendar.getInstance();
                selectDate.set(view.getYear(),view.getMonth(),view.getDayOfMonth());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
                Calendar currentDate = Calendar.getInstance();

                String fromDateString = tvStart.getText().toString();
                Calendar fromDate = Calendar.getInstance();
                try {
                    fromDate.setTime(sdf.parse(fromDateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppLog.Log("","current date format " + sdf.format(currentDate.getTime()));
                // A future end is clamped to today and the start is left as it is.
                if(selectDate.compareTo(currentDate) > 0 ){
                    tvEnd.setText(sdf.format(currentDate.getTime()));
                }else if( fromDate.compareTo(selectDate) > 0){
                    tvStart.setText(sdf.format(selectDate.getTime()));
                    tvEnd.setText(sdf.format(fromDate.getTime()));
                } else {
                    // Builds the text by hand: the month gets +1 because DatePicker months count
                    // from 0, and the day is not zero-padded. A picker month of 2 and day 5 gives
                    // "5/3/" plus the year, which the dd/M/yyyy parser still reads back.
                    tvEnd.setText(view.getDayOfMonth() + "/"+ (view.getMonth()+1) +"/"+view.getYear());
                }

            }
        };

        // Search re-runs the request for the active tab; once that tab's first load is done, the
        // picked range is sent.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFirstLoad(invSelected);
            }
        });



        // Loads the invoice list at once and makes sure the list, not a detail, is what the user
        // sees.
        setupFirstLoad(invSelected);
        showDetailList();
        return view;
    }


    /**
     * Starts the list request for one tab, true for invoices and false for transactions. Both
     * requests read the range from tvStart and tvEnd at the moment of the call.
     */
    public void setupFirstLoad(boolean invoice){
        if(invoice ){
            callInvoiceApi(0);
        }else {
            callTransactionApi(0);
        }
    }

    /**
     * Switches to the shared detail layout and titles the action bar before the request returns.
     * The detail views keep whatever they last held until the reply fills them.
     */
    private void showInvDetail(InvoiceDetail item){
        baseActivity.modifyActionBar(getResources().getString(R.string.inv_detail));
        baseActivity.showUpNavigationIcon();
        baseActivity.hideViewPager();
        detailLL.setVisibility(View.VISIBLE);
        listLL.setVisibility(View.GONE);
        callInvoiceDetail(item);

    }

    /**
     * Same switch as for invoices, titled for a transaction, followed by the transaction detail
     * request.
     */
    private void showTransDetail(TransactDetail item){
        baseActivity.modifyActionBar(getResources().getString(R.string.trans_detail));
        baseActivity.showUpNavigationIcon();
        baseActivity.hideViewPager();
        detailLL.setVisibility(View.VISIBLE);
        listLL.setVisibility(View.GONE);
        callTransDetail(item);

    }

    /**
     * Returns to the list state: pager and list visible, detail hidden, up arrow removed. The
     * action bar title is left to the caller, which is why switchView and the error paths set it
     * first.
     */
    private void showDetailList(){
        baseActivity.hideUpNavigationIcon();
        baseActivity.showViewPager();
        detailLL.setVisibility(View.GONE);
        listLL.setVisibility(View.VISIBLE);
    }

    /**
     * Returns as soon as the request is queued, and always with an empty string; the list is
     * filled later in onPostExecute.
     */
    private String callInvoiceApi(int paging) {
        String error = "";

        try {

            // passupformat writes the range for the server as year/month/day with an unpadded
            // month, while sdf reads the on-screen day/month/year text. For example, on-screen
            // "07/4/" plus a year is sent as that year followed by "/4/07".
            SimpleDateFormat passupformat = new SimpleDateFormat("yyyy/M/dd");

            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");

            Calendar fromDate = Calendar.getInstance();
            String fromDateString = tvStart.getText().toString();

            String toDateString = tvEnd.getText().toString();
            Calendar toDate = Calendar.getInstance();
            // Both parses share one try. If the start fails, the end is not parsed either and both
            // stay at the current moment; if only the end fails, the end alone stays at now.
            try {
                fromDate.setTime(sdf.parse(fromDateString));
                toDate.setTime(sdf.parse(toDateString));
            } catch (ParseException e) {
                e.printStackTrace();
            }




            String url = "https://api.merchant-portal.example/api/invoice/getlist";

            AppSharedPref sharedPref = new AppSharedPref(getContext());

            //getMerchantGUID
            MerchantUser data = (MerchantUser) sharedPref
                    .get(AppSharedPref.Key.MERCHANT_USER_INFO);

            HashMap<String, String> hashpostparam = new HashMap<String, String>();
            hashpostparam.put("merchantId", data.userid);
            // The first load sends empty strings for both bounds rather than the dates on screen.
            if(invFirstLoad){
                hashpostparam.put("dateStart", "");
                hashpostparam.put("dateEnd", "");

            }else {
                hashpostparam.put("dateStart", passupformat.format(fromDate.getTime()));
                hashpostparam.put("dateEnd", passupformat.format(toDate.getTime()));
            }

            // The request runs in the background; onPostExecute fills the list and builds the
            // adapter on the main thread once it returns, so the screen does not wait.
            new AsyncTask_Model(url, hashpostparam,
                    getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        // The list is replaced when the request returns; a failed request leaves it
                        // empty.
                        invoiceDetailList = new ArrayList<InvoiceDetail>();

                        AppLog.Log("get json result", ""+jsonResult);
                        // Rows are expected under a "common" array. A null result or a missing key
                        // throws here, the list stays empty, and checkConnection is called on the
                        // host.
                        JSONArray retrieveList = jsonResult.getJSONArray("common");
                        int listlen = retrieveList.length();
                        for( int i = 0; i < listlen; i++){
                            // Each row is turned back into text and mapped by Gson onto
                            // InvoiceDetail, so the JSON keys must match what that class expects.
                            JSONObject strResult = (JSONObject) retrieveList.get(i);
                            InvoiceDetail invdetail2 = gson.fromJson(String.valueOf(strResult), InvoiceDetail.class);
                            AppLog.Log("display data",""+ i + "-->" + invdetail2.invid);
                            invoiceDetailList.add(invdetail2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        baseActivity.checkConnection();
                    }


                    // Only one list is visible at a time, and the reply decides which. A reply
                    // that arrives after the user switches tabs therefore brings its own list back
                    // into view.
                    invoiceRecycler.setVisibility(View.VISIBLE);
                    transactRecycler.setVisibility(View.GONE);



                    // A fresh adapter is built for each reply; tapping a row opens that invoice's
                    // detail.
                    invoiceRecycler.setAdapter(new InvoiceAdapter(invoiceDetailList, new InvoiceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(InvoiceDetail item) {
                            showInvDetail(item);
                        }
                    }));
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared once the request is sent, so the next search sends the picked range.
        invFirstLoad = false;
        return error;
    }


    /**
     * Mirrors callInvoiceApi for transactions: queued request, always an empty return value, and
     * the list filled in onPostExecute.
     */
    private String callTransactionApi(int paging) {
        String error = "";

        try {

            SimpleDateFormat passupformat = new SimpleDateFormat("yyyy/M/dd");

            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");

            Calendar fromDate = Calendar.getInstance();
            String fromDateString = tvStart.getText().toString();

            String toDateString = tvEnd.getText().toString();
            Calendar toDate = Calendar.getInstance();
            try {
                fromDate.setTime(sdf.parse(fromDateString));
                toDate.setTime(sdf.parse(toDateString));
            } catch (ParseException e) {
                e.printStackTrace();
            }



            String url = "https://api.merchant-portal.example/api/merchanttransaction/getlist";

            AppSharedPref sharedPref = new AppSharedPref(getContext());

            //getMerchantGUID
            MerchantUser data = (MerchantUser) sharedPref
                    .get(AppSharedPref.Key.MERCHANT_USER_INFO);

            HashMap<String, String> hashpostparam = new HashMap<String, String>();
            hashpostparam.put("merchantId", data.userid);
            // The first transaction load after the tab is chosen sends empty bounds, as for
            // invoices.
            if(transFirstLoad){
                hashpostparam.put("dateStart", "");
                hashpostparam.put("dateEnd", "");

            }else {
                hashpostparam.put("dateStart", passupformat.format(fromDate.getTime()));
                hashpostparam.put("dateEnd", passupformat.format(toDate.getTime()));
            }


            // Like the invoice list, filled on the main thread when the request returns.
            new AsyncTask_Model(url, hashpostparam,
                    getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    try {
                        AppLog.Log("get json result", ""+jsonResult);

                        transacDetailList = new ArrayList<TransactDetail>();

                        // Same "common" array shape as the invoices, mapped onto TransactDetail;
                        // refno is only logged here.
                        JSONArray retrieveList = jsonResult.getJSONArray("common");
                        int listlen = retrieveList.length();
                        for( int i = 0; i < listlen; i++){
                            JSONObject strResult = (JSONObject) retrieveList.get(i);
                            TransactDetail transdetail2 = gson.fromJson(String.valueOf(strResult), TransactDetail.class);
                            AppLog.Log("display data",""+ i + "-->" + transdetail2.refno);
                            transacDetailList.add(transdetail2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        baseActivity.checkConnection();
                    }



                    // Shows the transaction list and hides the invoice list, the reverse of the
                    // invoice handler.
                    invoiceRecycler.setVisibility(View.GONE);
                    transactRecycler.setVisibility(View.VISIBLE);

                    transactRecycler.setAdapter(new TransactAdapter(transacDetailList, new TransactAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(TransactDetail item) {
                            showTransDetail(item);
                        }
                    }));
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared once the request is sent, so the next search sends the picked range.
        transFirstLoad = false;

        return error;
    }

    /**
     * Fetches one invoice by its guid and fills the shared detail layout. It hides the name row
     * that only transactions use, then renders the guid as a QR image. The return value is always
     * an empty string.
     */
    private String callInvoiceDetail(InvoiceDetail item) {
        String error = "";
        try {

            String url = "https://api.merchant-portal.example/api/invoice/get";

            HashMap<String, String> hashpostparam = new HashMap<String, String>();
            hashpostparam.put("guid", item.guid);

            // The detail is filled on the main thread when the request returns.
            new AsyncTask_Model(url, hashpostparam,
                    getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    boolean error_ = false;
                    try {
                        AppLog.Log("get json result", ""+jsonResult);

                        // In this reply the invoice sits under "Data", unlike the transaction
                        // detail, which is mapped from the whole reply.
                        JSONObject strResult = jsonResult.getJSONObject("Data");
                        invdetail = gson.fromJson(String.valueOf(strResult), InvoiceDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_ = true;
                    }

                    // error_ is set only when the reply is null or has no usable "Data" object; in
                    // that case the fragment goes back to the list.
                    if(!error_) {
                        TextView inv = view.findViewById(R.id.his_detail_frag_ll_row_one_tv_inv_no);
                        // The name row and its divider are shared with the transaction detail,
                        // which shows them again.
                        view.findViewById(R.id.his_detail_frag_ll_row_two).setVisibility(View.GONE);
                        view.findViewById(R.id.his_detail_frag_line_under_name).setVisibility(View.GONE);

                        TextView point = view.findViewById(R.id.his_detail_frag_ll_row_three_tv_pt_amt);

                        TextView date = view.findViewById(R.id.his_detail_frag_ll_row_four_tv_date);
                        TextView remark = view.findViewById(R.id.his_detail_frag_ll_row_five_tv_remark);
                        TextView remark2 = view.findViewById(R.id.his_detail_frag_ll_row_six_tv_remark2);
                        RecyclerView listImg = view.findViewById(R.id.his_detail_list_img);


                        // Timestamps must carry milliseconds after the seconds. One without them
                        // fails to parse, and the date shown falls back to today.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
                        String createdOnString = invdetail.createdOn;
                        Calendar createdDate = Calendar.getInstance();
                        try {
                            createdDate.setTime(sdf.parse(createdOnString));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        inv.setText(invdetail.refno);
                        // Points are shown with two decimals in the device locale, so 12.5 becomes
                        // 12.50, or 12,50 where the comma is the decimal sign.
                        point.setText(String.format(Locale.getDefault(), "%.2f", invdetail.point));
                        date.setText(ymd.format(createdDate.getTime()));
                        remark.setText(invdetail.remark);

                        remark2.setText(invdetail.remark2);

                        ArrayList<String> uri_string = new ArrayList<String>();


                        // Copies each image path into a plain list for the preview adapter.
                        for (int i = 0; i < invdetail.path.size(); i++) {
                            uri_string.add(invdetail.path.get(i));
                        }

                        WebImagePreviewAdapter adapter = new WebImagePreviewAdapter(uri_string, view.getContext(), false);
                        // Tapping a thumbnail opens FullImageActivity with that path under the
                        // "path" extra.
                        adapter.setOnItemClickListener(new WebImagePreviewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(String item) {
                                Intent intent = new Intent(view.getContext(), FullImageActivity.class);
                                intent.putExtra("path", item);
                                startActivity(intent);
                            }
                        });

                        // The thumbnails scroll horizontally in a single row.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                        listImg.setLayoutManager(mLayoutManager);
                        listImg.setItemAnimator(new DefaultItemAnimator());

                        listImg.setAdapter(adapter);

                        // The QR image is shown only for invoices; the transaction detail hides
                        // it.
                        qrImg.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.his_line_below_img).setVisibility(View.GONE);
                        Bitmap renderImage = null;

                        // Encodes the invoice guid through encodeQr. If encoding throws, the image
                        // view gets a null bitmap and the tap listener below does nothing.
                        encodeQr qrimage = new encodeQr(invdetail.guid, null,
                                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 400);

                        try {
                            renderImage = qrimage.encodeAsBitmap();
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        qrImg.setImageBitmap(renderImage);

                        if (qrimage != null) {
                            // Copied into a final local so the click listener can capture the
                            // bitmap.
                            final Bitmap finalRenderImage = renderImage;
                            qrImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (finalRenderImage != null) {
                                        buildDialog(finalRenderImage);
                                    }
                                }
                            });
                        }
                    }else {
                        //go back
                        baseActivity.modifyActionBar(getResources().getString(R.string.history));
                        showDetailList();
                        AlertDialogBuilder.showDialog(getActivity(),getString(R.string.GET_INVOICE_DETAIL_ERROR));
                    }
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return error;
    }

    /**
     * Asks before saving the QR bitmap. Yes saves it under the current time in milliseconds, so
     * each save makes a new file rather than overwriting the last one.
     */
    private void buildDialog( final Bitmap finalrender){

        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        dialog.setMessage(R.string.confirm_save_image)
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Action for "Save".
                        if (finalrender != null) {
                            saveImageToExternal(String.valueOf(System.currentTimeMillis()), finalrender);
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Action for "Cancel".
                        dialog.cancel();
                    }
                });

        dialog.show();
    }

    /**
     * Writes the bitmap as a PNG into a folder named after the app under the shared Pictures
     * directory, then asks the media scanner to index it so that gallery apps can list it.
     */
    public void saveImageToExternal(String imgName, Bitmap bm){
        //Create Path to save Image
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name)); //Creates app specific folder

        // If the folder cannot be created, the stream below fails to open and the catch shows the
        // failure toast.
        path.mkdirs();
        File imageFile = new File(path, imgName +".png"); // Imagename.png
        FileOutputStream out;
        try {
            out = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out); // Compress Image
                out.flush();
            } finally {
                // The stream is closed even when compress or flush throws; that exception still
                // reaches the outer catch.
                out.close();
            }

            // Tell the media scanner about the new file so that it is immediately available to the user.
            MediaScannerConnection.scanFile(view.getContext(),new String[] {imageFile.getAbsolutePath()}, null,new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {}
            });

        } catch (Exception e) {
            // Any failure in opening, writing or closing ends in this one toast.
            Toast.makeText(view.getContext(), R.string.image_save_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches one transaction, keyed by its merchantguid field, and fills the shared detail layout
     * with the name row shown and the QR image hidden. The return value is always an empty string.
     */
    private String callTransDetail(TransactDetail item) {
        String error = "";

        try {

            String url = "https://api.merchant-portal.example/api/merchanttransaction/get";

            HashMap<String, String> hashpostparam = new HashMap<String, String>();

            hashpostparam.put("guid", item.merchantguid);

            // The detail is filled on the main thread when the request returns.
            new AsyncTask_Model(url, hashpostparam,
                    getContext(), false) {
                @Override
                protected void onPostExecute(JSONObject jsonResult) {
                    // A failed request leaves no transaction, never the one shown before.
                    transdetail = null;
                    try {
                        // Here the whole reply, not a nested object, is mapped onto
                        // TransactDetail.
                        transdetail = gson.fromJson(String.valueOf(jsonResult), TransactDetail.class);


                        // A transaction without photos throws here; that is caught, and the
                        // fields below are still filled.
                        JSONArray jsonarrysrc = (JSONArray)jsonResult.get("FilePath");
                        // Only the first path is logged; the thumbnails below come from
                        // transdetail.path.
                        AppLog.Log("array" , jsonarrysrc.getString(0));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // transdetail stays null only when the Gson mapping itself failed. A reply
                    // with no "FilePath" still reaches the fill code below.
                    if (transdetail == null) {
                        //go back
                        baseActivity.modifyActionBar(getResources().getString(R.string.history));
                        showDetailList();
                        AlertDialogBuilder.showDialog(getActivity(),getString(R.string.GET_TRANS_DETAIL_ERROR));
                        return;
                    }

                    TextView inv = view.findViewById(R.id.his_detail_frag_ll_row_one_tv_inv_no);
                    TextView name = view.findViewById(R.id.his_detail_frag_ll_row_two_tv_name);
                    // Shows the name row and its divider again, because the invoice detail hides
                    // these shared views.
                    View row2 = view.findViewById(R.id.his_detail_frag_ll_row_two);
                    row2.setVisibility(View.VISIBLE);
                    View under_name = view.findViewById(R.id.his_detail_frag_line_under_name);
                    under_name.setVisibility(View.VISIBLE);

                    TextView point = view.findViewById(R.id.his_detail_frag_ll_row_three_tv_pt_amt);

                    TextView date = view.findViewById(R.id.his_detail_frag_ll_row_four_tv_date);
                    TextView remark = view.findViewById(R.id.his_detail_frag_ll_row_five_tv_remark);
                    TextView remark2 = view.findViewById(R.id.his_detail_frag_ll_row_six_tv_remark2);
                    RecyclerView listImg = view.findViewById(R.id.his_detail_list_img);


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
                    String createdOnString = transdetail.createdOn;
                    Calendar createdDate = Calendar.getInstance();
                    try {
                        createdDate.setTime(sdf.parse(createdOnString));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Unlike the invoice detail, this one also fills the name field.
                    name.setText(transdetail.name);
                    inv.setText(transdetail.refno);
                    point.setText(String.format(Locale.getDefault(), "%.2f", transdetail.point));
                    date.setText(ymd.format(createdDate.getTime()));
                    remark.setText(transdetail.remark);

                    remark2.setText(transdetail.remark2);

                    ArrayList<String> uri_string = new ArrayList<String>();


                    for (int i = 0; i < transdetail.path.size(); i++) {
                        uri_string.add(transdetail.path.get(i));
                    }

                    WebImagePreviewAdapter adapter = new WebImagePreviewAdapter(uri_string, view.getContext(), false);
                    adapter.setOnItemClickListener(new WebImagePreviewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String item) {
                            Intent intent = new Intent(view.getContext(), FullImageActivity.class);
                            intent.putExtra("path", item);
                            startActivity(intent);
                        }
                    });

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    listImg.setLayoutManager(mLayoutManager);
                    listImg.setItemAnimator(new DefaultItemAnimator());

                    listImg.setAdapter(adapter);

                    view.findViewById(R.id.his_line_below_img).setVisibility(View.GONE);
                    // The QR view is hidden because only invoices get a code.
                    qrImg.setVisibility(View.GONE);
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return error;
    }

    /**
     * Forwards the uri to mListener when one is set; with no listener, nothing happens.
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
        // Drops the listener so the fragment holds no reference to the old activity after
        // detaching.
        mListener = null;
    }

    @Override
    public void callbackAction(){
        // Leaves the screen alone when currentCode is SHOW_LIST and otherwise returns from the
        // detail to the list.
        if( currentCode != SHOW_LIST ) {
            switchView();
        }
    }

    private void switchView(){
        // Restores the history title before showDetailList, which leaves the title unchanged.
        baseActivity.modifyActionBar(getResources().getString(R.string.history));
        showDetailList();
    }

    /**
     * Set in onCreateView and handed to the picker dialogs by selectDate.
     */
    DatePickerDialog.OnDateSetListener from_dateListener;
    DatePickerDialog.OnDateSetListener to_dateListener;

    /**
     * Builds a picker that opens on today's date, not on the date already in the field. An id of 0
     * gives the start picker, 1 the end picker, and any other id returns null.
     */
    private DatePickerDialog selectDate(int id) {
        // Get Current Date
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        DatePickerDialog datePickerDialog = null;

        switch (id){
            case 0:
                datePickerDialog = new DatePickerDialog(getContext(), from_dateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;

            case 1:
                datePickerDialog = new DatePickerDialog(getContext(), to_dateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }

        return datePickerDialog;
    }

    /**
     * The active tab gets a primary-colour background with a fixed text colour; the other tab is
     * painted as its inverse.
     */
    private void chgTextColor() {
        if( invSelected) {
            tvInv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvInv.setTextColor(Color.parseColor("#1D0F29"));
            // The unselected tab has a transparent background and shows only its coloured text.
            tvTrans.setBackgroundColor(Color.TRANSPARENT);
            tvTrans.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else{
            // The mirror of the branch above, used while the transaction tab is active.
            tvTrans.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvTrans.setTextColor(Color.parseColor("#1D0F29"));
            tvInv.setBackgroundColor(Color.TRANSPARENT);
            tvInv.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri that onButtonPressed forwards.
         */
        void onFragmentInteraction(Uri uri);
    }
}
