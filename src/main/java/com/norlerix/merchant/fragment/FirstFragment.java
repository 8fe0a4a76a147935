/*
 * Creates an invoice from a point amount and two remarks, uploads up to three picked images for
 * it, and then turns the same form into a read-only detail screen with a QR code. Tapping confirm
 * runs validateField, then proceedCreate on a worker thread, which blocks on the network task; on
 * "success" the main thread runs uploadImage and then displayDetail. proceedCreate stores invdata
 * and invoiceid, which uploadImage and displayDetail both read. refreshImageView fills imgPath as
 * the host activity delivers picks, and uploadImage reads it. callbackAction resets everything
 * through displayGenerate.
 */
package com.norlerix.merchant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.loopj.android.http.RequestParams;
import com.vansuita.pickimage.bean.PickResult;
import com.norlerix.merchant.R;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.adapter.ImagePreviewAdapter;
import com.norlerix.merchant.modelclass.InvoiceDetail;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.modelclass.encodeQr;
import com.norlerix.merchant.util.AlertDialogBuilder;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.AsyncTask_Model;
import com.norlerix.merchant.util.DateConvert;
import com.norlerix.merchant.util.FileUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a BaseViewPager, because onCreateView and the confirm flow cast
 * getActivity() to it for the action bar, the pager, the progress dialog and image picking.
 */
public class FirstFragment extends Fragment implements FragmentCallback {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final int GEN_INV = 100, INV_DETAIL = 101;
    /**
     * Slot indices sent to BaseViewPager.selectImageIntent and received back as the position
     * argument of refreshImageView.
     */
    public static final int IMG_1 = 0, IMG_2 = 1, IMG_3 = 2;
    public static final String FORESLASH = "/";

    public Gson gson = new Gson();

    /**
     * Holds the picked file paths, packed in the order they were filled rather than by slot.
     * refreshImageView writes it, uploadImage reads it and displayGenerate clears it.
     */
    private ArrayList<String> imgPath;

    private String mParam1;
    private int mParam2;

    private OnFragmentInteractionListener mListener;

    private View view;
    private LinearLayout invLL, dateLL, pointLayout, remarkLayout;
    private EditText etDate, etPoint, etRemark, etRemark2;
    private TextView invId;
    private ImageView img1, img2, img3, qrImg;
    private Button confirm;


    //invoice data
    private InvoiceDetail invdata;
    public BaseViewPager firstActivity;
    /**
     * error_message holds the last proceedCreate result, and the confirm flow's exception handler
     * shows it.
     */
    private String invoiceid, error_message;
    private RecyclerView recyclerImages;
    private ImagePreviewAdapter adapter;
    private List<String> urlPath = new ArrayList<String>();



    public FirstFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FirstFragment.
     */
    public static FirstFragment newInstance(String param1, int param2) {
        // The values go into the arguments Bundle, so onCreate can read them back even if the
        // system recreates the fragment.
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor, so both
        // fields keep their defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_generate_inv, container, false);

        invLL = view.findViewById(R.id.gen_inv_frag_ll_row_one);
        dateLL = view.findViewById(R.id.gen_inv_frag_ll_row_four);

        invId = view.findViewById(R.id.gen_inv_frag_ll_row_one_tv_inv_no);
        etPoint = view.findViewById(R.id.gen_inv_frag_ll_row_three_et_pt_amt);
        etRemark = view.findViewById(R.id.gen_inv_frag_ll_row_five_et_remark);
        etRemark2 = view.findViewById(R.id.gen_inv_frag_ll_row_six_et_remark2);
        etDate = view.findViewById(R.id.gen_inv_frag_ll_row_four_et_date);

        qrImg = view.findViewById(R.id.show_qr_img);

        img1 = view.findViewById(R.id.upload_img_view_1);
        img2 = view.findViewById(R.id.upload_img_view_2);
        img3 = view.findViewById(R.id.upload_img_view_3);


        pointLayout = view.findViewById(R.id.gen_inv_frag_ll_point);
        remarkLayout = view.findViewById(R.id.gen_inv_frag_ll_remark);

        // This divider is shown in create mode only; displayDetail hides it and displayGenerate
        // shows it again.
        view.findViewById(R.id.line_below_image).setVisibility(View.VISIBLE);
        // Cast once and reused, so attaching this fragment to any activity other than
        // BaseViewPager throws ClassCastException here.
        firstActivity = (BaseViewPager) getActivity();

        // mutate() gives each field its own background drawable, so the yellow tint does not
        // spread to other views that share the same drawable state.
        etPoint.getBackground().mutate()
                .setColorFilter(Color.parseColor("#f3c000"), PorterDuff.Mode.SRC_ATOP);
        etRemark.getBackground().mutate()
                .setColorFilter(Color.parseColor("#f3c000"), PorterDuff.Mode.SRC_ATOP);
        etRemark2.getBackground().mutate()
                .setColorFilter(Color.parseColor("#f3c000"), PorterDuff.Mode.SRC_ATOP);


        // The QR image stays hidden until displayDetail has an invoice guid to encode.
        qrImg.setVisibility(View.GONE);

        setImagePickers();

        confirm = view.findViewById(R.id.gen_inv_frag_btn_confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only point and the first remark are required; the second remark may be empty.
                if (validateField()) {
                    ((BaseViewPager) getActivity()).showProgressDialog();


                    //setup data for event

                    final Handler handler = new Handler();

                    // The Handler above was created on the main thread during the click, so
                    // anything posted through it runs on the main thread while this runnable works
                    // off it.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String point;
                            String remark;
                            String remark2;

                            try {
                                point = etPoint.getText().toString();
                                remark = etRemark.getText().toString();
                                remark2 = etRemark2.getText().toString();
                                AppLog.Log("pass in param", point + " " + remark);

                                // proceedCreate blocks this worker until the server answers.
                                // FormValidate then hides the progress dialog and shows the
                                // message for any result except "success".
                                error_message = proceedCreate(point, remark, remark2);
                                FormValidate(error_message);
                                if (error_message.equalsIgnoreCase("success")) {

                                    // The view work is posted to the main thread. uploadImage runs
                                    // first and uses the invoiceid that proceedCreate just set.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            uploadImage();
                                            displayDetail();
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // If anything in the worker throws, a helper thread moves to the
                                // main thread and shows whatever error_message last held.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                AlertDialogBuilder
                                                        .showDialog(getActivity(), error_message);
                                            }
                                        });


                                    }
                                };

                                thread.start();

                            }
                        }
                    };
                    Thread discoverThread = new Thread(runnable);
                    discoverThread.start();


                } else {
                    // Shown when validateField finds point or the first remark empty; no network
                    // call is made.
                    AlertDialogBuilder.showDialog(getActivity(),
                            getString(R.string.OTHER_GENERATE_QR_EMPTY_ALERT));
                }
            }
        });

        // The list starts empty for each new view, so refreshImageView's size checks begin from
        // slot 0.
        imgPath = new ArrayList<>();


        // Each layout gets a red "required" label as an extra child. displayDetail removes it at
        // index 1 and displayGenerate adds it back when only one child remains.
        pointLayout.addView(addRequired());
        remarkLayout.addView(addRequired());

        firstActivity.modifyActionBar(getResources().getString(R.string.gen_inv));

        return view;
    }

    /** Opens the picker for the tapped image slot; displayDetail replaces these listeners. */
    private void setImagePickers() {
        // Each tap asks the host activity to pick an image for that slot. The result comes back
        // through refreshImageView with the same IMG_ constant.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Log("selecting Imag1e", "at intent");
                firstActivity.selectImageIntent(IMG_1);

            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Log("selecting Ima2ge", "at intent");
                firstActivity.selectImageIntent(IMG_2);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.Log("selecting Ima3ge", "at intent");
                firstActivity.selectImageIntent(IMG_3);
            }
        });
    }

    /**
     * A fresh TextView is built on every call because a view can only have one parent, and the
     * point and remark layouts each need their own label.
     */
    private TextView addRequired() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(getString(R.string.REQUIRED));
        tv.setTextColor(
                ContextCompat
                        .getColor(getActivity(), android.R.color.holo_red_light));
        return tv;
    }

    private boolean validateField() {
        boolean result = false;

        String point = etPoint.getText().toString();
        String remarks = etRemark.getText().toString();

        // Empty means an exact empty string, so a value of only spaces passes this check.
        if (!point.equalsIgnoreCase("") && !remarks.equalsIgnoreCase("")) {
            result = true;
        }

        return result;
    }

    /**
     * Reads the logged-in merchant from shared preferences and posts it with the form values, then
     * waits on the task's result. It returns "success" or a message and never returns null.
     */
    public String proceedCreate(String point, String remark, String remark2) {
        String error = "";

        try {
            AppSharedPref pref = new AppSharedPref(getContext());
            MerchantUser u = (MerchantUser) pref.get(AppSharedPref.Key.MERCHANT_USER_INFO);

            HashMap<String, String> params = new HashMap<>();
            params.put("MerchantId", u.userid);
            params.put("Point", point);
            params.put("Remark", remark);
            params.put("SecondRemark", remark2);

            // Perform JSONObject invocation
            AsyncTask_Model task = new AsyncTask_Model("http://api.example/api/invoice/create", params,
                    getContext(), true);
            // execute().get() blocks the calling thread until the request finishes, which is why
            // the confirm flow calls this method from a worker thread.
            JSONObject jsonResult = task.execute().get();

            AppLog.Log("get json result", "" + jsonResult);

            // The cast requires "Result" to be a JSON boolean; any other type, a missing key or a
            // null user lands in the catch and returns the generic failure string.
            boolean result = (boolean) jsonResult.get("Result");

            if (result) {
                // Gson maps the Data object into InvoiceDetail. Its invid, remark, remark2, point,
                // createdOn and guid are what displayDetail later shows.
                JSONObject getdata = (JSONObject) jsonResult.get("Data");

                //Retrive Invoice ID
                invdata = this.gson.fromJson(String.valueOf(getdata), InvoiceDetail.class);
                this.invoiceid = invdata.invid;

                error = "success";

            } else {
                // The server's Message is both returned and shown as a toast, so FormValidate
                // later shows the same text again as a dialog.
                final String msg = jsonResult.getString("Message");
                error = msg;
                // In the confirm flow proceedCreate runs on a worker thread, so the toast is shown
                // on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = getString(R.string.OTHER_GENERATE_QR_FAILED);
        }

        return error;
    }


    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Whatever the result, the progress dialog opened by the confirm click is hidden. Any result
     * other than "success" is also shown as a dialog.
     */
    private void FormValidate(String errorMessage) {
        AppLog.Log("error_message", "error_message " + errorMessage);
        if (!errorMessage.equalsIgnoreCase("success")) {
            ((BaseViewPager) getActivity()).hideProgressDialog();
            AlertDialogBuilder.showDialog(getActivity(), errorMessage);

        } else {
            ((BaseViewPager) getActivity()).hideProgressDialog();
        }
    }


    // perform upload image
    public void uploadImage() {

        FileUploader fileUploader = new FileUploader();

        RequestParams param = new RequestParams();

        // Paths whose file no longer exists are skipped. For example, three picks where one file
        // was deleted send two files.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < imgPath.size(); i++) {
            File file = new File(imgPath.get(i));
            if (file.exists()) {
                files.add(file);
            }
        }
        // With no files the "File[]" entry is left out, but uploadFiles is still called with
        // invoiceid and empty parameters.
        if (!files.isEmpty()) {
            try {
                param.put("File[]", files.toArray(new File[0]));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            fileUploader.uploadFiles(invoiceid, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the form into read-only detail mode for invdata. It hides the pager, shows the back
     * icon, fills and disables the fields, and replaces the image pickers with no-op listeners.
     */
    private void displayDetail() {


        AppLog.Log("getting detail", "display detail");
        //Display Back Button
        firstActivity.hideViewPager();
        firstActivity.modifyActionBar(getResources().getString(R.string.inv_detail));
        firstActivity.showUpNavigationIcon();

        //set value for invoice screen
        invLL.setVisibility(View.VISIBLE);
        dateLL.setVisibility(View.VISIBLE);

        invId.setEnabled(false);
        etRemark.setEnabled(false);
        etRemark2.setEnabled(false);
        etPoint.setEnabled(false);
        etDate.setEnabled(false);


        view.findViewById(R.id.line_below_date).setVisibility(View.VISIBLE);
        view.findViewById(R.id.line_below_image).setVisibility(View.GONE);

        // invdata must already be set by a successful proceedCreate; this method runs only after
        // that result.
        invId.setText(invdata.invid);
        etRemark.setText(invdata.remark);
        etRemark2.setText(invdata.remark2);
        // invdata.point is shown with two decimals, for example 12.5 becomes "12.50" (the decimal
        // mark follows the device locale).
        etPoint.setText(String.format(Locale.getDefault(), "%.2f", invdata.point));
        // Replaces the image pickers with empty listeners, so the images cannot be changed while
        // the detail screen is shown.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        etDate.setVisibility(View.VISIBLE);
        // createdOn is reformatted by DateConvert before display; etDate is made visible just
        // above because it stays hidden in create mode.
        etDate.setText(DateConvert.convertDateNeeded(invdata.createdOn));

        qrImg.setVisibility(View.VISIBLE);
        // Encodes invdata.guid as a QR code at size 400. If encoding fails, renderImage stays null
        // and the ImageView is cleared.
        encodeQr qrimage = new encodeQr(invdata.guid, null, "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(), 400);
        Bitmap renderImage = null;
        try {
            renderImage = qrimage.encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        qrImg.setImageBitmap(renderImage);

        if (qrimage != null) {
            // The bitmap is captured for the tap listener, which offers to save it; buildDialog
            // ignores the save when it is null.
            final Bitmap finalRenderImage = renderImage;
            qrImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildDialog(finalRenderImage);

                }
            });
        }

        // Hiding confirm stops the same invoice from being submitted again from the detail screen.
        confirm.setVisibility(View.GONE);

        AlertDialogBuilder.showDialog(getActivity(), getString(R.string.OTHER_GENERATE_QR_SUCCESS));

        // The child-count checks make the removal harmless when the "required" label is already
        // gone, so a repeated call does not remove a real child.
        if (pointLayout.getChildCount() > 1) {
            pointLayout.removeViewAt(1);
        }

        if (remarkLayout.getChildCount() > 1) {
            remarkLayout.removeViewAt(1);
        }

    }


    /**
     * Asks whether to save the QR bitmap. Yes saves it under a name taken from
     * System.currentTimeMillis(), and no just closes the dialog.
     */
    private void buildDialog(final Bitmap finalrender) {

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        builder.setMessage(R.string.confirm_save_image)
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (finalrender != null) {
                            saveImageToExternal(String.valueOf(System.currentTimeMillis()),
                                    finalrender);
                        }

                    }
                })
                .setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    /**
     * Writes the bitmap as PNG into a folder named after the app inside the public Pictures
     * directory, then has the media scanner index it. Any failure shows a toast.
     */
    public void saveImageToExternal(String imgName, Bitmap bm) {
        //Create Path to save Image
        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                        getString(R.string.app_name)); //Creates app specific folder
        // mkdirs creates the folder on first save and does nothing when it already exists.
        path.mkdirs();
        File imageFile = new File(path, imgName + ".png"); // Imagename.png

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out); // Compress Image
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }
            // Tell the media scanner about the new file so that it is immediately available to the user.
            MediaScannerConnection.scanFile(view.getContext(),
                    new String[]{imageFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            // This covers any failure, whether opening the file, writing it or starting the scan.
            Toast.makeText(view.getContext(), R.string.image_save_failed, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Resets the form to its empty create state. The point, remark and date fields are enabled and
     * cleared, imgPath is emptied so the next upload does not resend old images, and the image
     * pickers are put back.
     */
    private void displayGenerate() {
        AppLog.Log("getting detail", "display generate inv");
        firstActivity.showViewPager();
        firstActivity.modifyActionBar(getResources().getString(R.string.gen_inv));
        firstActivity.hideUpNavigationIcon();

        invLL.setVisibility(View.GONE);
        dateLL.setVisibility(View.GONE);
        etDate.setVisibility(View.GONE);

        view.findViewById(R.id.line_below_date).setVisibility(View.GONE);

        invId.setEnabled(true);
        etRemark.setEnabled(true);
        etRemark2.setEnabled(true);
        etPoint.setEnabled(true);


        view.findViewById(R.id.line_below_image).setVisibility(View.VISIBLE);

        invId.setText("");
        etRemark.setText("");
        etRemark2.setText("");
        etPoint.setText("");
        etDate.setText("");

        img1.setImageResource(R.drawable.uploadimage_placeholder);
        img2.setImageResource(R.drawable.uploadimage_placeholder);
        img3.setImageResource(R.drawable.uploadimage_placeholder);
        // Clearing the list here means refreshImageView starts filling again from index 0.
        imgPath.clear();
        setImagePickers();


        qrImg.setVisibility(View.GONE);

        confirm.setVisibility(View.VISIBLE);

        // The label is added only when the layout has just its original child. This mirrors
        // displayDetail's removal, so each layout keeps at most one label.
        if (pointLayout.getChildCount() == 1) {
            pointLayout.addView(addRequired());
        }
        if (remarkLayout.getChildCount() == 1) {
            remarkLayout.addView(addRequired());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here means onButtonPressed does nothing once the fragment is
        // detached.
        mListener = null;
    }

    /**
     * Called by the host through FragmentCallback to return from the detail screen to an empty
     * create form.
     */
    @Override
    public void callbackAction() {
        displayGenerate();
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity and potentially other
     * fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Stores the picked path and shows the bitmap. The target index depends on how many paths are
     * already stored, not only on the tapped slot.
     */
    public void refreshImageView(PickResult result, int position) {
        ImageView imgView;

        switch (position) {
            case IMG_1:
                // For IMG_1 the first pick adds index 0, and later picks replace index 0.
                if (imgPath.size() == 0) {
                    imgView = view.findViewById(R.id.upload_img_view_1);
                    imgPath.add(0, result.getPath());
                } else {
                    imgView = view.findViewById(R.id.upload_img_view_1);
                    imgPath.set(0, result.getPath());
                }
                break;

            case IMG_2:
                // When IMG_2 is tapped before any pick, the path goes to index 0 and the bitmap to
                // the first view. Once one path exists, it adds index 1, and after that it
                // replaces index 1.
                if (imgPath.size() == 0) {
                    imgView = view.findViewById(R.id.upload_img_view_1);
                    imgPath.add(0, result.getPath());
                } else if (imgPath.size() == 1) {
                    imgView = view.findViewById(R.id.upload_img_view_2);
                    imgPath.add(1, result.getPath());
                } else {
                    imgView = view.findViewById(R.id.upload_img_view_2);
                    imgPath.set(1, result.getPath());
                }
                break;

            case IMG_3:
                // Picks for IMG_3 fill the next free index. Picking it three times from empty
                // fills indexes 0, 1 and 2 in views 1, 2 and 3; a fourth pick replaces index 2.
                if (imgPath.size() == 0) {
                    imgView = view.findViewById(R.id.upload_img_view_1);
                    imgPath.add(0, result.getPath());
                } else if (imgPath.size() == 1) {
                    imgView = view.findViewById(R.id.upload_img_view_2);
                    imgPath.add(1, result.getPath());
                } else if (imgPath.size() == 2) {
                    imgView = view.findViewById(R.id.upload_img_view_3);
                    imgPath.add(2, result.getPath());
                } else {
                    imgView = view.findViewById(R.id.upload_img_view_3);
                    imgPath.set(2, result.getPath());
                }
                break;
            // An unknown position only shows the bitmap in the first view and leaves imgPath
            // unchanged.
            default:
                imgView = view.findViewById(R.id.upload_img_view_1);
        }
        imgView.setImageBitmap(result.getBitmap());
        // Logs the first stored path, which the branches above have just filled for any known
        // slot.
        AppLog.Log("image path", imgPath.get(0));

    }
}
