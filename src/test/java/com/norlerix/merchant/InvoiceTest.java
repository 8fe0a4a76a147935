/*
 * Robolectric tests of the invoice screen in BaseViewPager, run against the server that
 * LoggedInTest starts before each test. JUnit runs the superclass @Before first, so that server
 * and its default login already exist when setUp logs in again and builds the activity. The create
 * helper fills the form, presses confirm, waits for an invoice number to appear, and then reads
 * the invoice list straight from the server. Each test can therefore compare what the screen shows
 * with what the server stored.
 */
package com.norlerix.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.util.RequestHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends LoggedInTest {
    private BaseViewPager activity;

    @Before
    public void setUp() throws Exception {
        // the second seeded merchant, so that invoices must go out under the logged-in merchant's id
        TestSupport.login("60", "123456789", "secret2");
        activity = Robolectric.buildActivity(BaseViewPager.class).setup().get();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Fetches merchant 2's invoice list with empty start and end dates through RequestHandler and
     * returns its common array; the tests treat element 0 as the invoice just made.
     */
    private JSONArray invoices() throws Exception {
        return new JSONObject(new RequestHandler().sendGetRequest(
                "http://api.example/api/invoice/getlist?merchantId=2&dateStart=&dateEnd=")).getJSONArray("common");
    }

    /**
     * Fills only the point and remark fields before confirming, so a caller must set other fields,
     * such as the second remark, beforehand.
     */
    private JSONObject create(String point, String remark) throws Exception {
        text(R.id.gen_inv_frag_ll_row_three_et_pt_amt).setText(point);
        text(R.id.gen_inv_frag_ll_row_five_et_remark).setText(remark);
        text(R.id.gen_inv_frag_btn_confirm).performClick();
        // The invoice-number field stays empty until a created invoice is shown, so its becoming
        // non-empty is the signal to read the server's list.
        TestSupport.waitFor(() -> text(R.id.gen_inv_frag_ll_row_one_tv_inv_no).length() > 0);
        return invoices().getJSONObject(0);
    }

    /**
     * Reads the message view of the latest dialog through the platform id android.R.id.message,
     * and throws if no dialog has been shown.
     */
    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks every ImageButton among the toolbar's children, which reaches the navigation arrow
     * without a resource id.
     */
    private void back() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void createShowsDetailWithQrAndBackResetsForm() throws Exception {
        text(R.id.gen_inv_frag_ll_row_six_et_remark2).setText("second");
        JSONObject inv = create("12.5", "first");
        assertEquals(text(R.id.gen_inv_frag_ll_row_one_tv_inv_no).getText().toString(), inv.getString("Id"));
        assertEquals(12.5, inv.getDouble("Point"), 0);
        assertEquals("first", inv.getString("Remark"));
        assertEquals("second", inv.getString("SecondRemark"));
        assertEquals("12.50", text(R.id.gen_inv_frag_ll_row_three_et_pt_amt).getText().toString());
        // The date field must equal the first ten characters of the server's CreatedOn, its date
        // part, with each dash turned into a slash.
        assertEquals(inv.getString("CreatedOn").substring(0, 10).replace('-', '/'),
                text(R.id.gen_inv_frag_ll_row_four_et_date).getText().toString());
        assertEquals(activity.getString(R.string.OTHER_GENERATE_QR_SUCCESS), dialogText());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.show_qr_img)).getDrawable()).getBitmap();
        assertEquals(400, qr.getWidth());
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        // PURE_BARCODE tells the ZXing reader that the image holds only the code, and the decoded
        // text must equal the invoice's Guid rather than its Id.
        assertEquals(inv.getString("Guid"), new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        // The back arrow must clear the number and amount, hide the QR image, show confirm again
        // and restore the generate-invoice title.
        back();
        assertEquals("", text(R.id.gen_inv_frag_ll_row_one_tv_inv_no).getText().toString());
        assertEquals("", text(R.id.gen_inv_frag_ll_row_three_et_pt_amt).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.show_qr_img).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gen_inv_frag_btn_confirm).getVisibility());
        assertEquals(activity.getString(R.string.gen_inv), text(R.id.toolbar_title).getText().toString());
    }

    @Test
    public void emptyPointOrRemarkAlertsAndARefusalShowsTheServersWord() throws Exception {
        String alert = activity.getString(R.string.OTHER_GENERATE_QR_EMPTY_ALERT);
        text(R.id.gen_inv_frag_ll_row_five_et_remark).setText("r");
        text(R.id.gen_inv_frag_btn_confirm).performClick();
        assertEquals(alert, dialogText());
        text(R.id.gen_inv_frag_ll_row_five_et_remark).setText("");
        text(R.id.gen_inv_frag_ll_row_three_et_pt_amt).setText("5");
        text(R.id.gen_inv_frag_btn_confirm).performClick();
        assertEquals(alert, dialogText());

        // A point of 0 passes the local empty check and reaches the server, whose refusal text
        // must then show both in a dialog and as a toast.
        text(R.id.gen_inv_frag_ll_row_three_et_pt_amt).setText("0");
        text(R.id.gen_inv_frag_ll_row_five_et_remark).setText("r");
        text(R.id.gen_inv_frag_btn_confirm).performClick();
        TestSupport.waitFor(() -> "Invalid point".equals(dialogText()));
        assertTrue(ShadowToast.showedToast("Invalid point"));
    }

    /**
     * Writes a 3 by 2 PNG to the cache directory, clicks the slot, checks that an image
     * GET_CONTENT picker was started for a result, and answers it with the file's Uri. A bitmap 3
     * wide in the slot proves that the picked file was loaded.
     */
    private void pick(int slot, String name) throws Exception {
        File png = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(slot).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity sa = shadowOf(activity);
        Intent picker = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        sa.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pickedImagesShowAndAreUploaded() throws Exception {
        pick(R.id.upload_img_view_1, "a.png");
        pick(R.id.upload_img_view_2, "b.png");
        create("3", "photos");
        // Polls the server instead of checking once, since nothing here makes sure both file paths
        // are recorded when create returns; the paths must keep the slot order, a before b.
        TestSupport.waitFor(() -> invoices().getJSONObject(0).getJSONArray("FilesPath").length() == 2);
        JSONArray files = invoices().getJSONObject(0).getJSONArray("FilesPath");
        assertTrue(files.getString(0).endsWith("a.png"));
        assertTrue(files.getString(1).endsWith("b.png"));

        // after the back arrow, the next invoice's slots open the picker again
        back();
        // Only the first slot is filled this time, and the wait for exactly one path means the
        // earlier invoice's images are not sent again.
        pick(R.id.upload_img_view_1, "c.png");
        create("4", "more photos");
        TestSupport.waitFor(() -> invoices().getJSONObject(0).getJSONArray("FilesPath").length() == 1);
        assertTrue(invoices().getJSONObject(0).getJSONArray("FilesPath").getString(0).endsWith("c.png"));
    }

    @Test
    public void tappingQrAndConfirmingSavesPng() throws Exception {
        create("7", "qr");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        activity.findViewById(R.id.show_qr_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // File.list returns null when the folder does not exist, so either a missing or an empty
        // folder shows that the negative button saved nothing.
        assertTrue(dir.list() == null || dir.list().length == 0);
        activity.findViewById(R.id.show_qr_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals(400, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }
}
