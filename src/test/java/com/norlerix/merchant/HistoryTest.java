/*
 * Drives the history page of BaseViewPager against the test server held by LoggedInTest. It covers
 * the invoice list and its date-range filter, the invoice and transaction detail views, and the
 * error shown when a detail cannot be fetched. It also covers the full-image screen that saves a
 * photo. setUp opens the pager's second page, and the helpers click, wait through
 * TestSupport.settle and read views by id.
 */
package com.norlerix.merchant;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.FullImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends LoggedInTest {

    /**
     * Ids of the start and end date fields of the range filter.
     */
    private static final int START = R.id.his_frag_ll_row_two_start_date, END = R.id.his_frag_ll_row_two_end_date;
    private BaseViewPager a;

    @Before
    public void setUp() throws Exception {
        ActivityController<BaseViewPager> start = Robolectric.buildActivity(BaseViewPager.class);
        // Activity setup runs through TestSupport.withoutWaiting with the test server.
        TestSupport.withoutWaiting(server, start::setup);
        a = start.get();
        ((ViewPager) a.findViewById(R.id.pagersssss)).setCurrentItem(1);
        // Lets the history page finish loading before each test begins.
        TestSupport.settle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    private int count(int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    private View row(int list, int i) {
        // Idles first, because a holder exists only after the RecyclerView has laid out the row.
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    private void click(View v) throws Exception {
        v.performClick();
        TestSupport.settle();
    }

    /**
     * The month is zero-based as in DatePickerDialog, so 2 means March. Clicking the field opens
     * the dialog, and its positive button applies the date.
     */
    private void pick(int field, int year, int month, int day) throws Exception {
        click(a.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String range() {
        return text(a.getWindow().getDecorView(), START) + "-" + text(a.getWindow().getDecorView(), END);
    }

    @Test
    public void invoicesFilterByPickedRangeAndOpenDetail() throws Exception {
        // Unfiltered, the list holds two invoices, with INV000002 first.
        assertEquals(2, count(R.id.his_list_inv));
        assertEquals("INV000002", text(row(R.id.his_list_inv, 0), R.id.row_ref_no));

        pick(START, 2024, 2, 2);
        pick(END, 2024, 2, 6);
        // The start day shows two digits and the end day one: "02" against "6".
        assertEquals("02/3/2024-6/3/2024", range());
        click(a.findViewById(R.id.history_frag_btn_search));
        // Only INV000002 falls between 2 and 6 March.
        assertEquals(1, count(R.id.his_list_inv));
        assertEquals("INV000002", text(row(R.id.his_list_inv, 0), R.id.row_ref_no));

        pick(START, 2024, 2, 10);
        // A start of 10 March, after the end of 6 March, swaps the two, so the start shows 06 and
        // the end 10.
        assertEquals("06/3/2024-10/3/2024", range());
        pick(END, 2024, 2, 1);
        // An end of 1 March, before the start of 6 March, swaps them again, giving 01 to 06.
        assertEquals("01/3/2024-06/3/2024", range());
        pick(END, 2099, 0, 1);
        // An end date in the future is clamped to today, shown as dd/M/yyyy.
        assertEquals("01/3/2024-" + new SimpleDateFormat("dd/M/yyyy").format(new Date()), range());

        click(a.findViewById(R.id.his_frag_inv_tab));
        // Pressing the invoice tab shows the full list again.
        assertEquals(2, count(R.id.his_list_inv));
        // Row 1 is INV000001, whose detail shows a QR image and one attached photo.
        click(row(R.id.his_list_inv, 1));
        assertEquals(View.VISIBLE, visibility(R.id.history_frag_detail));
        assertEquals("INV000001", text(a.getWindow().getDecorView(), R.id.his_detail_frag_ll_row_one_tv_inv_no));
        assertNotNull(((ImageView) a.findViewById(R.id.his_show_qr_img)).getDrawable());
        assertEquals(1, count(R.id.his_detail_list_img));

        a.onBackPressed();
        // Back closes the detail view and brings the list back.
        assertEquals(View.GONE, visibility(R.id.history_frag_detail));
        assertEquals(View.VISIBLE, visibility(R.id.history_frag_list));
    }

    @Test
    public void transactionDetailShowsTheNameRowAnInvoiceHid() throws Exception {
        click(row(R.id.his_list_inv, 0));
        // An invoice's detail hides the name row.
        assertEquals(View.GONE, visibility(R.id.his_detail_frag_ll_row_two));
        a.onBackPressed();

        click(a.findViewById(R.id.his_frag_trans_tab));
        // The transaction tab shows three rows; the first one's detail shows its type name and no
        // QR image.
        assertEquals(3, count(R.id.his_list_trans));
        click(row(R.id.his_list_trans, 0));
        assertEquals(View.VISIBLE, visibility(R.id.history_frag_detail));
        assertEquals(View.VISIBLE, visibility(R.id.his_detail_frag_ll_row_two));
        assertEquals("Credit Top-up", text(a.getWindow().getDecorView(), R.id.his_detail_frag_ll_row_two_tv_name));
        assertEquals(View.GONE, visibility(R.id.his_show_qr_img));

        a.onBackPressed();
        assertEquals(View.VISIBLE, visibility(R.id.history_frag_list));
        assertEquals(View.VISIBLE, visibility(R.id.his_list_trans));

        // a detail that cannot be fetched goes back to the list with a message
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        // The merchant.server property makes serverUrl send this detail request to port 1 on the
        // loopback address, which the test expects to fail. The list stays in view under a dialog
        // with GET_TRANS_DETAIL_ERROR.
        click(row(R.id.his_list_trans, 1));
        assertEquals(View.VISIBLE, visibility(R.id.history_frag_list));
        assertEquals(a.getString(R.string.GET_TRANS_DETAIL_ERROR),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOpensFullImageThatSavesAJpegAndCloses() throws Exception {
        click(row(R.id.his_list_inv, 1));
        click(row(R.id.his_detail_list_img, 0));
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The photo tap starts an activity whose path extra is the file's URL on the test server.
        assertEquals(server.url() + "/files/receipt-1.png", intent.getStringExtra("path"));

        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.full_image_view);
        // Each check first advances the main looper by 250 ms through tick.
        TestSupport.waitFor(() -> tick() && image.getDrawable() != null);
        click(full.findViewById(R.id.btn_save_img));
        TestSupport.waitFor(() -> tick() && ShadowToast.showedToast(full.getString(R.string.image_saved)));
        // Exactly one file ending in .jpg is expected in the public DCIM directory.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // Tapping the full image finishes the activity.
        click(image);
        assertTrue(full.isFinishing());
    }

    /**
     * Returns true so it can lead an && condition and run on every check.
     */
    private static boolean tick() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        return true;
    }
}
